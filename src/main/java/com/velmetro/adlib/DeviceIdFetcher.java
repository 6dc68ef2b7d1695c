/*
 * Reads a device id from the Samsung device id service by binding to it and passes the id to a
 * DeviceIdCallback. The first attempt binds on the calling thread and reads the id when the
 * connection arrives. It tries the reflected IDeviceIdService stub first and DeviceIdProxy second.
 * If the package lookup throws, or the bind is refused, a background task binds again with the
 * shared connection field. That task then blocks on binderQueue until the binder arrives. Every
 * failure is swallowed, so the callback may never be called.
 */
package com.velmetro.adlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceIdFetcher {

    /**
     * 用于请求的Context
     */
    public Context context;
    /**
     * Binder队列，存放异步请求结果
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    public DeviceIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 请求设备标识
     */
    public void requestDeviceId(final DeviceIdCallback callback) {
        // 先请求三星处理方式
        try {
            // Throws when the package is not installed; the catch below then sends control to the
            // background path.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
            if (packageInfo != null) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                if (context.bindService(serviceIntent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            Class stub = Class.forName("com.samsung.android.deviceidservice.IDeviceIdService$Stub");
                            Method asInterface = stub.getDeclaredMethod("asInterface", IBinder.class);
                            Object idService = asInterface.invoke(null, service);
                            if (idService == null) {
                                throw new RuntimeException("IDeviceIdService is null");
                            }
                            Method getId = idService.getClass().getDeclaredMethod("getID");
                            String oaid = (String) getId.invoke(idService);
                            if (oaid == null || oaid.length() == 0) {
                                throw new RuntimeException("Samsung DeviceId get failed");
                            }
                            if (callback != null) {
                                callback.onDeviceId(oaid);
                            }
                        } catch (Throwable t) {
                            // No Stub class, or no id through it: ask the binder as the fallback does
                            try {
                                String id = new com.meltavik.adx.sdk.device.id.DeviceIdProxy(service).getId();
                                if (callback != null) {
                                    callback.onDeviceId(id);
                                }
                            } catch (Exception e) {
                                // Do nothing
                            }
                        } finally {
                            // Unbinding in finally releases the service whether or not an id was
                            // read.
                            context.unbindService(this);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Do nothing
                    }
                }, Context.BIND_AUTO_CREATE)) {
                    // A successful bind ends here, because the id will arrive through
                    // onServiceConnected on the main thread.
                    return;
                }
            }
        } catch (Exception e) {
            // Do nothing
        }
        // 失败时在后台线程重新绑定，并阻塞等待Binder
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is ignored; this lookup does not decide whether the bind is
                    // tried.
                    context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
                } catch (Exception ignored) {
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                    try {
                        // Waits at most OaidRequester.TIMEOUT_MS; poll returns null if no binder
                        // arrives in that time.
                        IBinder binder = binderQueue.poll(OaidRequester.TIMEOUT_MS, TimeUnit.MILLISECONDS);
                        com.meltavik.adx.sdk.device.id.DeviceIdProxy oa = new com.meltavik.adx.sdk.device.id.DeviceIdProxy(binder);
                        String id = oa.getId();
                        if (callback != null) {
                            callback.onDeviceId(id);
                        }
                    } catch (Exception e) {
                        // Do nothing.
                    } finally {
                        // Unbinding here lets the shared connection be bound again on a later
                        // request.
                        context.unbindService(connection);
                    }
                }
            }
        });
    }

    /**
     * Shared by every background request; it only queues the binder, and the background task reads
     * and unbinds it.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (Exception e) {
                // Do nothing
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Do nothing
        }
    };
}
