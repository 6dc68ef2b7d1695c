/*
 * 64-bit subtype of ElfFile.ElfSymbol, built from a reader, a header and a long symbol index.
 */
package com.velmetro.adlib;

/** Entry of a 64-bit ELF file that ElfHeader hands out as its ElfSymbol; no caller reads its fields, so it keeps none. */
public class Elf64Symbol extends ElfFile.ElfSymbol {
  public Elf64Symbol(final ElfReader parser, final ElfHeader header, final long index) {
  }
}
