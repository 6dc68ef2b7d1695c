/*
 * Groups the ELF header fields and the abstract entry types. A Header subclass holds the file's
 * layout in its fields and builds sections, symbols and program headers on request.
 */
package com.velmetro.adlib;

import java.io.IOException;

/** Parts of an ELF file: its header and the entries the header hands out. */
public interface ElfFile {

    abstract class Header {
        /**
         * Byte order of the file; multi-byte fields must be read with a buffer whose byte order
         * matches it.
         */
        public boolean bigEndian;
        public int type;
        public long programHeaderOffset;
        public long sectionHeaderOffset;
        public int programHeaderEntrySize;
        public int programHeaderCount;
        public int sectionHeaderEntrySize;
        public int sectionHeaderCount;
        public int sectionNameTableIndex;

        public abstract ElfSection getSection(long baseOffset, int index) throws IOException;

        public abstract ElfSymbol getSymbol(long index) throws IOException;

        public abstract ElfSectionHeader getProgramHeader(int index) throws IOException;
    }

    abstract class ElfSection {
    }

    abstract class ElfSymbol {
    }

    abstract class ElfSectionHeader {
    }
}
