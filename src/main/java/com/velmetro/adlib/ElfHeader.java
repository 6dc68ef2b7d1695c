/*
 * Reads the fields of a 64-bit ELF file header through the given reader into the inherited header
 * fields, using the byte order fixed at construction. The methods below hand out 64-bit section,
 * symbol and header readers, each built with this header and the same reader.
 */
package com.velmetro.adlib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader extends ElfFile.Header {

  public final ElfReader parser;

  public ElfHeader(final boolean bigEndian, final ElfReader parser) throws IOException {
    super.bigEndian = bigEndian;
    this.parser = parser;
    // Eight bytes fit the widest field read, a long. The byte order follows the file's encoding,
    // as bigEndian gives it.
    final ByteBuffer b = ByteBuffer.allocate(8);
    b.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    // 64-bit ELF header fields at their fixed offsets
    super.type = parser.readShort(b, 0x10);
    // Offsets are read as eight-byte longs; entry sizes, counts and the name-table index are
    // two-byte shorts.
    super.programHeaderOffset = parser.readLong(b, 0x20);
    super.sectionHeaderOffset = parser.readLong(b, 0x28);
    super.programHeaderEntrySize = parser.readShort(b, 0x36);
    super.programHeaderCount = parser.readShort(b, 0x38);
    super.sectionHeaderEntrySize = parser.readShort(b, 0x3a);
    super.sectionHeaderCount = parser.readShort(b, 0x3c);
    super.sectionNameTableIndex = parser.readShort(b, 0x3e);
  }

  @Override
  public ElfFile.ElfSection getSection(final long baseOffset, final int index) throws IOException {
    // Each call builds a new reader object; nothing is cached here, so repeated calls for one
    // index repeat the reads.
    return new Elf64Section(this.parser, this, baseOffset, index);
  }

  @Override
  public ElfFile.ElfSymbol getSymbol(final long index) throws IOException {
    return new Elf64Symbol(this.parser, this, index);
  }

  @Override
  public ElfFile.ElfSectionHeader getProgramHeader(final int index) throws IOException {
    return new Elf64SectionHeader(this.parser, this, index);
  }
}
