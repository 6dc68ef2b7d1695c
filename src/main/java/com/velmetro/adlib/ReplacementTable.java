/*
 * Builds a table indexed by character, where each slot holds that character's replacement as a
 * char array and characters with no replacement leave the slot null.
 */
package com.velmetro.adlib;

import java.util.Map;

/** Replacement strings of ReplacementCharEscaper as char arrays indexed by the character. */
public final class ReplacementTable {
  public final char[][] replacementArray;

  public ReplacementTable(char[][] replacementArray) {
    this.replacementArray = replacementArray;
  }

  public static ReplacementTable create(Map<Character, String> replacements) {
    char max = 0;
    for (char c : replacements.keySet()) {
      max = (char) Math.max(max, c);
    }
    // The length is the largest key plus one, so 'a' and 'c' (97 and 99) give length 100 with two
    // filled slots; an empty map gives length 0.
    char[][] array = new char[replacements.isEmpty() ? 0 : max + 1][];
    for (Map.Entry<Character, String> entry : replacements.entrySet()) {
      array[entry.getKey()] = entry.getValue().toCharArray();
    }
    return new ReplacementTable(array);
  }

  public char[][] getReplacementArray() {
    return replacementArray;
  }
}
