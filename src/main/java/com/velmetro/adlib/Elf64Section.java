/*
 * 64-bit subtype of ElfFile.ElfSection, built from a reader, a header, a base offset and an index.
 */
package com.velmetro.adlib;

/** Entry of a 64-bit ELF file that ElfHeader hands out as its ElfSection; no caller reads its fields, so it keeps none. */
public class Elf64Section extends ElfFile.ElfSection {
  public Elf64Section(final ElfReader parser, final ElfHeader header, final long baseOffset, final int index) {
  }
}
