/*
 * 64-bit subtype of ElfFile.ElfSectionHeader, built from a reader, a header and an index.
 */
package com.velmetro.adlib;

/** Entry of a 64-bit ELF file that ElfHeader hands out as its ElfSectionHeader; no caller reads its fields, so it keeps none. */
public class Elf64SectionHeader extends ElfFile.ElfSectionHeader {
  public Elf64SectionHeader(final ElfReader parser, final ElfHeader header, final int index) {
  }
}
