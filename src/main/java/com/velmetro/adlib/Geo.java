/*
 * Wire protocol buffer message for a location: latitude, longitude, a time and an integer type.
 * Each field is boxed, so null means the field was not set. Instances are immutable; changes go
 * through newBuilder, which copies every field and the unknown fields into a Builder whose build
 * returns a new Geo. ADAPTER does the encoding, and CREATOR lets the message pass as a Parcelable.
 */
package com.velmetro.adlib;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class Geo extends AndroidMessage<Geo, Geo.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Geo> ADAPTER = new GeoAdapter();

  public static final Parcelable.Creator<Geo> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public final Double lat;

  public final Double lon;

  public final Long time;

  public final Integer type;

  public Geo(Double lat, Double lon, Long time, Integer type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.lat = lat;
    this.lon = lon;
    this.time = time;
    this.type = type;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Geo)) return false;
    Geo o = (Geo) other;
    // Unknown fields take part in equality, so two messages with the same four fields but
    // different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(lat, o.lat)
        && Internal.equals(lon, o.lon)
        && Internal.equals(time, o.time)
        && Internal.equals(type, o.type);
  }

  /**
   * After the first call the hash is kept in hashCode. A value of 0 means not yet computed, so a hash
   * that comes out as 0 is recomputed on every call. Reusing the stored value works because all
   * fields are final.
   */
  @Override
  public final int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (lat != null ? lat.hashCode() : 0);
      result = result * 37 + (lon != null ? lon.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    if (lat != null) builder.append(", lat=").append(lat);
    if (lon != null) builder.append(", lon=").append(lon);
    if (time != null) builder.append(", time=").append(time);
    if (type != null) builder.append(", type=").append(type);
    // Each set field adds a ", name=value" part, and replacing the first two characters with
    // "Geo{" drops the leading comma. With only lat=1.5 set this gives Geo{lat=1.5}. With no
    // fields set the builder is empty and the result is Geo{}.
    return builder.replace(0, 2, "Geo{").append('}').toString();
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.lat = lat;
    builder.lon = lon;
    builder.time = time;
    builder.type = type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<Geo, Builder> {
    public Double lat;

    public Double lon;

    public Long time;

    public Integer type;

    @Override
    public Geo build() {
      return new Geo(lat, lon, time, type, buildUnknownFields());
    }
  }
}
