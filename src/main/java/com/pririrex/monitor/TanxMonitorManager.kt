/*
 * Sends ad monitoring URLs (click, expose, interact) as HTTP requests and keeps a FIFO retry queue
 * of failed sends, which can be saved to disk. The public commit methods set the event type and
 * hand off to commitEvent. commitEvent splits each event into one model per URL, and each model
 * goes through asyncSend on the serial async executor. asyncSend checks the URL, filters
 * duplicates against the in-flight, queued and successful hashes, and then requests the URL. A
 * success triggers the next single retry and a failure enqueues one. init must run first, because
 * every path reads the lateinit config.
 */
package com.pririrex.monitor

import com.pririrex.monitor.model.TanxMonitorConfig
import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel
import com.pririrex.monitor.model.TanxMonitorType
import com.pririrex.monitor.thread.Concurrent
import com.pririrex.monitor.thread.ContainerType
import com.pririrex.monitor.thread.KMPTaskExecutor
import com.pririrex.monitor.utils.AppLifecycleManager
import com.pririrex.monitor.utils.LogUtil
import com.pririrex.monitor.utils.TanxFileUtil
import com.pririrex.monitor.utils.TanxJsonUtil
import com.pririrex.monitor.utils.TanxPlatformUtil
import com.pririrex.monitor.utils.TanxUrlUtil
import com.pririrex.monitor.utils.TanxUtUtil

object TanxMonitorManager {
    private const val TAG = "TanxMonitorManager"
    private const val MAX_SUCCESS_URL_HASH_SIZE = 100
    private var isInit = false

    /**
     * 当前使用的异步执行器
     */
    private var asyncTaskExecutor: KMPTaskExecutor = Concurrent().initTaskExecutor()
    /**
     * Only the creation of its main-thread container is shown here, in init.
     */
    private var mainTaskExecutor: KMPTaskExecutor = Concurrent().initTaskExecutor()

    /**
     * Reading this before init has assigned it throws UninitializedPropertyAccessException, and
     * addRetryTask, doRetryTask, readFromFile and syncToFile all read it.
     */
    lateinit var config: TanxMonitorConfig
        private set

    /**
     * successMap存储请求成功的数据
     * successUrlHash是只存储了数据的Hash，这里是用LinkedHashSet，方便淘汰最早加入的记录
     */
    private val successMap = mutableMapOf<String, TanxMonitorSingleUrlModel>()
    private val successUrlHashSet = mutableSetOf<String>()
    /**
     * Holds a URL's hash only while its HTTP request is running, so duplicate checks and
     * doRetryTask can see sends still in flight.
     */
    private val requestingMap = mutableMapOf<String, TanxMonitorSingleUrlModel>()
    /**
     * FIFO retry queue; doRetryTask takes from the head and addRetryTask appends to the tail.
     */
    private val retryQueue = ArrayDeque<TanxMonitorSingleUrlModel>()

    /**
     * The retry task sent most recently; doRetryTask waits while its hash is still in
     * requestingMap, so only one retry is in flight at a time.
     */
    private var currentRetryModel: TanxMonitorSingleUrlModel? = null
    /**
     * The queue size at the last sync triggered by a threshold; for example, a sync at size 5
     * means the next one happens when the size reaches 10.
     */
    private var lastRetryCount = 0

    private fun addRetryTask(urlHash: String, monitorModel: TanxMonitorSingleUrlModel) {
        // A hash already in the queue is not added twice, so repeated failures of one URL take a
        // single slot.
        if (config.enableRetry && !isQueueContains(urlHash)) {
            // A failed retry keeps its remaining count and first timestamp.
            if (!monitorModel.isRetry) {
                monitorModel.retryTimes = config.maxRetryTimes
                monitorModel.currentDateMills = TanxPlatformUtil.getCurrentTime()
            }
            retryQueue.addLast(monitorModel)
            if (retryQueue.size - lastRetryCount >= 5) {
                lastRetryCount = retryQueue.size
                syncToFile()
            }
        }
    }

    private fun addToSuccessUrlHashSet(
        urlHash: String,
        monitorModel: TanxMonitorSingleUrlModel
    ) {
        // Success hashes are kept only for EXPOSE, so click and interact URLs can be sent again
        // after a success.
        if (TanxMonitorType.EXPOSE != monitorModel.monitorType) {
            // 只有曝光类型的才缓存成功数据
            return
        }
        if (successUrlHashSet.size >= MAX_SUCCESS_URL_HASH_SIZE) {
            // mutableSetOf是LinkedHashSet，first即最早加入的
            successUrlHashSet.remove(successUrlHashSet.first())
        }
        successUrlHashSet.add(urlHash)
    }

    /**
     * 发起上报
     */
    private fun asyncSend(monitorModel: TanxMonitorSingleUrlModel) {
        val url = monitorModel.originUrl
        // The hash is taken from originUrl before macros are replaced, so one template sent with
        // different macroArgs counts as the same URL for duplicate checks.
        val urlHash = TanxPlatformUtil.md5(url)
        if (url.isEmpty() || urlHash.isEmpty()) {
            TanxUtUtil.exposeInvalidUrl(monitorModel, "url_is_empty_or_hash_error")
            LogUtil.d(TAG, "asyncSend", "url is empty or hash error, url: $url, hash: $urlHash")
            return
        }
        // The hash is stored on the model so that queue lookups and the persisted queue can match
        // entries by it.
        monitorModel.urlHash = urlHash

        val domain = TanxUrlUtil.getUriHost(url)
        if (domain.isEmpty()) {
            TanxUtUtil.exposeInvalidUrl(monitorModel, "domain_not_right")
            LogUtil.d(TAG, "asyncSend", "domain not right, url: $url")
            return
        }

        if (isDuplicate(urlHash, monitorModel)) {
            TanxUtUtil.exposeRequestDuplicated(monitorModel)
            LogUtil.d(TAG, "asyncSend", "url duplicated, url: ${monitorModel.urlHash}")
            return
        }

        // Marking the hash as in flight before the request makes concurrent sends of the same hash
        // count as duplicates, and it makes doRetryTask wait.
        requestingMap[urlHash] = monitorModel

        val handledUrl = TanxUrlUtil.replaceMacros(url, monitorModel.macroArgs)
        monitorModel.handledUrl = handledUrl

        TanxUtUtil.exposeStartRequest(monitorModel, domain, urlHash)
        // The request is made inline on the executor thread, so requestingMap is cleared only
        // after the response returns.
        val response = TanxPlatformUtil.httpRequest(handledUrl)
        requestingMap.remove(urlHash)
        if (response.code == 200) {
            // success
            successMap[urlHash] = monitorModel
            // Like the hash set, the map holds at most 100 entries and drops the earliest added first.
            if (successMap.size > MAX_SUCCESS_URL_HASH_SIZE) {
                // A map created by mutableMapOf keeps insertion order, so keys.first() is the
                // oldest key; putting an existing key again does not move it.
                successMap.remove(successMap.keys.first())
            }
            addToSuccessUrlHashSet(urlHash, monitorModel)

            // The model is removed if it is still queued; a retried model was already taken off
            // the queue by removeFirst in doRetryTask.
            retryQueue.remove(monitorModel)
            if (config.maxRetryTimes >= 0) {
                syncToFile()
            }
            // In this object, retries run only from here, so each success moves the retry queue
            // forward by one task.
            doRetryTask()
            // 业务回调
            TanxUtUtil.exposeRequestSuccess(monitorModel, domain, urlHash)
            LogUtil.d(
                TAG,
                "asyncSend",
                "success, url: ${monitorModel.urlHash}, isRetry: ${monitorModel.isRetry}"
            )
        } else {
            // fail
            addRetryTask(urlHash, monitorModel)
            monitorModel.errorCode = response.code
            monitorModel.errorMsg = response.message
            TanxUtUtil.exposeRequestFail(monitorModel, domain, urlHash)
            LogUtil.d(
                TAG,
                "asyncSend",
                "fail, url: ${monitorModel.urlHash}, isRetry: ${monitorModel.isRetry}"
            )
        }
    }

    /**
     * 提交事件
     */
    private fun commitEvent(monitorModel: TanxMonitorModel) {
        try {
            // The whole event runs as one task, so all of its URLs are sent in order within that
            // task.
            asyncTaskExecutor.startAsyncTask {
                // 这里代码跑在实际用的监测线程上
                if (monitorModel.urls.isEmpty()) {
                    TanxUtUtil.exposeInvokeError(monitorModel, "urls is empty")
                    return@startAsyncTask
                }
                TanxUtUtil.exposeInvokeSuccess(monitorModel)
                monitorModel.urls.forEach { url ->
                    val singleUrlModel = TanxMonitorSingleUrlModel(url).apply {
                        nameSpace = monitorModel.nameSpace
                        pid = monitorModel.pid
                        macroArgs = monitorModel.macroArgs
                        utArgs = monitorModel.utArgs
                        duplicateFilterEnable = monitorModel.duplicateFilterEnable
                        monitorType = monitorModel.monitorType
                        utMonitorType = monitorModel.utMonitorType
                        callback = monitorModel.callback
                        // Each URL is checked and sent on its own, so an invalid or duplicate URL
                        // skips only itself.
                        parent = monitorModel
                    }
                    asyncSend(singleUrlModel)
                }
            }
        } catch (e: Exception) {
            // This catches exceptions thrown while submitting the task; exceptions thrown inside
            // the task are not caught here.
            TanxUtUtil.exposeInvokeError(monitorModel, e.stackTraceToString())
        }
    }

    /**
     * 做重试逻辑
     */
    private fun doRetryTask() {
        if (!config.enableRetry) {
            return
        }

        // 1. 判断有没有待做重试的队列，如果有，则开启重试，否则直接返回
        if (retryQueue.isEmpty()) {
            return
        }

        // 2. 如果当前正在尝试的重试任务还在上报中，直接返回
        val currentRetryModel = currentRetryModel
        if (currentRetryModel != null && requestingMap.containsKey(currentRetryModel.urlHash)) {
            return
        }

        // 3. 取队列第一个任务，看这个任务是不是还是可执行的，不可执行则同步到文件后返回
        val taskModel = retryQueue.removeFirst()
        // A task that has expired or has no retries left is dropped and the queue is saved without
        // it; no further task is tried until the next success. For example, with maxRetryTimes 3
        // the counter goes 3→2→1→0 over three retries, and the task is dropped when it next
        // reaches the head.
        if (!isRetryTaskValid(taskModel) || taskModel.retryTimes <= 0) {
            syncToFile()
            return
        }

        // 4. 任务可执行，异步执行asyncSend（成功后会再次调用doRetryTask）
        this.currentRetryModel = taskModel
        taskModel.retryTimes -= 1
        taskModel.isRetry = true
        LogUtil.d(
            TAG, "doRetryTask", "retryTimes: ${taskModel.retryTimes}, " +
                    "url: ${taskModel.urlHash}"
        )

        asyncTaskExecutor.startAsyncTask {
            asyncSend(taskModel)
        }
    }

    /**
     * The checks run from cheapest to most specific; a URL that is queued or in flight counts as a
     * duplicate for every type, while a past success counts only for EXPOSE.
     */
    private fun isDuplicate(
        urlHash: String,
        monitorModel: TanxMonitorModel
    ): Boolean {
        // 1. if duplicateFilterEnable is false, return false
        if (!monitorModel.duplicateFilterEnable) {
            return false
        }

        // 2. if url already in queue, return true
        if (isQueueContains(urlHash)) {
            return true
        }

        // 3. requestingMap store the requesting, avoid duplicate request
        if (requestingMap.containsKey(urlHash)) {
            return true
        }

        // 4. if is expose()，trigger duplicated(if url success requested once)
        return TanxMonitorType.EXPOSE == monitorModel.monitorType &&
                (successMap.containsKey(urlHash) || successUrlHashSet.contains(urlHash))
    }

    /**
     * check url is within the queue
     */
    private fun isQueueContains(urlHash: String): Boolean {
        // This is a linear scan over the retry queue, matched by hash.
        retryQueue.forEach {
            if (it.urlHash == urlHash) {
                return true
            }
        }
        return false
    }

    /**
     * 判断重试任务是否可执行
     */
    private fun isRetryTaskValid(taskModel: TanxMonitorSingleUrlModel): Boolean {
        val currentTime = TanxPlatformUtil.getCurrentTime()
        // Tasks older than 24 * 60 * 60 * 1000 = 86,400,000 ms (one day) since they were queued
        // are not retried. currentDateMills is set when the task is first added to the retry queue.
        return currentTime - taskModel.currentDateMills < 24 * 60 * 60 * 1000
    }

    private fun readFromFile() {
        // With offline mode off, nothing is restored, and syncToFile writes nothing either.
        if (!config.enableOffline) {
            LogUtil.d(TAG, "readFromFile", "enableOffline is false")
            return
        }
        // 重试队列
        asyncTaskExecutor.startAsyncTask {
            val monitorModelsStr = TanxFileUtil.readFromFile("tanx_monitor_retry_cache")
            // Restored tasks are added after any tasks already queued. A file that cannot be
            // decoded is deleted so that it is not read again next time.
            if (monitorModelsStr.isNotEmpty()) {
                val monitorModelList = TanxJsonUtil.decodeMonitorModels(monitorModelsStr)
                if (monitorModelList == null) {
                    LogUtil.d(TAG, "readFromFile", "decodeMonitorModels return null, clear file.")
                    TanxFileUtil.deleteFile("tanx_monitor_retry_cache")
                } else {
                    monitorModelList.forEach { monitorModel ->
                        retryQueue.addLast(monitorModel)
                    }
                }
            }

            // LRU缓存列表
            val successUrlHashesStr =
                TanxFileUtil.readFromFile("tanx_monitor_success_url_hash")
            if (successUrlHashesStr.isNotEmpty()) {
                val urlHashes = TanxJsonUtil.decodeStringSet(successUrlHashesStr)
                // Hashes are merged into the set directly; the 100-entry eviction applies only
                // when entries are added through addToSuccessUrlHashSet.
                successUrlHashSet.addAll(urlHashes)
            }
        }
    }

    /**
     * 保存数据到文件
     */
    internal fun syncToFile() {
        if (!config.enableOffline) {
            LogUtil.d(TAG, "syncToFile", "enableOffline is false")
            return
        }
        // 在监测线程中写入文件
        asyncTaskExecutor.startAsyncTask {
            try {
                // The queue and set are copied before encoding. Both files are rewritten in full
                // on every sync.
                val monitorModelsStr = TanxJsonUtil.encodeMonitorModels(retryQueue.toMutableList())
                val urlHashesStr = TanxJsonUtil.encodeStringSet(successUrlHashSet.toMutableSet())
                LogUtil.d(TAG, "syncToFile", "try to write to file")
                TanxFileUtil.writeToFile(
                    "tanx_monitor_retry_cache",
                    monitorModelsStr
                )
                TanxFileUtil.writeToFile(
                    "tanx_monitor_success_url_hash",
                    urlHashesStr
                )
            } catch (e: Exception) {
                LogUtil.e(TAG, "syncToFile", e.stackTraceToString())
                // Failures are logged and reported, and the in-memory state is left as it was.
                TanxUtUtil.exposeException(e.message.toString())
            }
        }
    }

    /**
     * 提交点击事件
     */
    fun commitClickEvent(monitorModel: TanxMonitorModel) {
        // Each commit method overwrites the caller's monitorType before queuing, so the method
        // called decides the type.
        monitorModel.monitorType = TanxMonitorType.CLICK
        commitEvent(monitorModel)
    }

    /**
     * 提交曝光事件(会判断根据duplicateFilterEnable是否去重)
     */
    fun commitExposeEvent(monitorModel: TanxMonitorModel) {
        monitorModel.monitorType = TanxMonitorType.EXPOSE
        commitEvent(monitorModel)
    }

    fun commitInteractEvent(monitorModel: TanxMonitorModel) {
        monitorModel.monitorType = TanxMonitorType.INTERACT
        commitEvent(monitorModel)
    }

    fun init(config: TanxMonitorConfig) {
        // Repeated calls do nothing; isInit is set only at the end.
        if (isInit) {
            return
        }
        // The async container is serial, so tasks queued by commitEvent, doRetryTask and the file
        // methods run one after another.
        asyncTaskExecutor.createContainer(
            "AdMonitorManager",
            ContainerType.KSerial,
            2
        )
        mainTaskExecutor.createContainer(
            "AdMonitorManagerMain",
            ContainerType.KMain,
            1
        )
        // config has to be assigned before readFromFile, which reads config.enableOffline.
        this.config = config
        readFromFile()
        AppLifecycleManager.addListener(TanxMonitorBackgroundListener())
        isInit = true
    }

    fun onAppEnterBackground() {
        // Saves the retry queue and success hashes when the app goes to the background; nothing is
        // written if offline mode is off.
        syncToFile()
    }
}
