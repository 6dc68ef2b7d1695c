/*
 * Reads and writes a Geo message for Wire. encodedSize and encode walk fields 1 to 4 in the same
 * order, then add any unknown fields kept from decoding. decode loops over tags until the message
 * ends and fills a Geo.Builder. Tags it does not know are kept as unknown fields, so they survive
 * a round trip. redact keeps all four values and drops only the unknown fields.
 */
package com.velmetro.adlib;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

/** Protobuf encoding of {@link Geo}: 1 lat (double), 2 lon (double), 3 time (int64), 4 type (int32). */
public final class GeoAdapter extends ProtoAdapter<Geo> {
  public GeoAdapter() {
    super(FieldEncoding.LENGTH_DELIMITED, Geo.class);
  }

  @Override
  public int encodedSize(Geo value) {
    // The size must count exactly what encode writes, unknown-field bytes included, or a length
    // prefix computed from it would disagree with the bytes actually written.
    return ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lat)
        + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lon)
        + ProtoAdapter.INT64.encodedSizeWithTag(3, value.time)
        + ProtoAdapter.INT32.encodedSizeWithTag(4, value.type)
        + value.unknownFields().size();
  }

  @Override
  public void encode(ProtoWriter writer, Geo value) throws IOException {
    ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lat);
    ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lon);
    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.time);
    ProtoAdapter.INT32.encodeWithTag(writer, 4, value.type);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public Geo decode(ProtoReader reader) throws IOException {
    Geo.Builder builder = new Geo.Builder();
    long token = reader.beginMessage();
    // nextTag returns -1 once the end of this message is reached, which ends the loop.
    for (int tag; (tag = reader.nextTag()) != -1; ) {
      switch (tag) {
        case 1: builder.lat = ProtoAdapter.DOUBLE.decode(reader); break;
        case 2: builder.lon = ProtoAdapter.DOUBLE.decode(reader); break;
        case 3: builder.time = ProtoAdapter.INT64.decode(reader); break;
        case 4: builder.type = ProtoAdapter.INT32.decode(reader); break;
        default: reader.readUnknownField(tag);
      }
    }
    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
    return builder.build();
  }

  @Override
  public Geo redact(Geo value) {
    Geo.Builder builder = value.newBuilder();
    builder.clearUnknownFields();
    return builder.build();
  }
}
