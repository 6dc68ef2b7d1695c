package com.velmetro.adlib;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.escape.CharEscaper;

import java.util.Map;

import javax.annotation.CheckForNull;

@NonNullByDefault
@GwtCompatible
public abstract class ReplacementCharEscaper extends CharEscaper {
  /**
   * Replacement char arrays indexed by character. Entries are {@code null} where no
   * replacement is required.
   */
  public final char[][] replacementChars;
  public final int replacementLength;
  public final char safeMax;
  public final char safeMin;

  /**
   * Creates a new instance of this escaper using the supplied replacement map.
   *
   * @param replacements a map of characters to their escaped form
   */
  public ReplacementCharEscaper(Map<Character, String> replacements, char safeMin, char safeMax) {
    this(ReplacementTable.create(replacements), safeMin, safeMax);
  }

  /**
   * Creates a new instance of this escaper using the supplied replacement table.
   *
   * @param escaperMap a table of characters to their escaped form
   * @throws NullPointerException if {@code escaperMap} is null
   */
  public ReplacementCharEscaper(ReplacementTable escaperMap, char safeMin, char safeMax) {
    Preconditions.checkNotNull(escaperMap);
    this.replacementChars = escaperMap.getReplacementArray();
    // The table only covers characters below replacementLength. Higher characters depend on the
    // range check alone.
    this.replacementLength = replacementChars.length;
    if (safeMax < safeMin) {
      // If the safe range is empty, set the range to be empty with safeMin the highest value
      // and safeMax the lowest.  This ensures that no character can be assumed safe based only
      // the range check in escape(String).
      safeMax = (char) 0;
      safeMin = Character.MAX_VALUE;
    }
    this.safeMin = safeMin;
    this.safeMax = safeMax;
  }

  @Override
  public final String escape(String s) {
    Preconditions.checkNotNull(s);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Characters before index i pass through unchanged. If nothing needs escaping, the same
      // string instance is returned.
      if ((c < replacementLength && replacementChars[c] != null)
          || c > safeMax
          || c < safeMin) {
        return escapeSlow(s, i);
      }
    }
    return s;
  }

  @Override
  @CheckForNull
  public final char[] escape(char c) {
    // Table entries win over the safe range, so a safe-range character with an entry is still
    // replaced.
    if (c < replacementLength) {
      char[] chars = replacementChars[c];
      if (chars != null) {
        return chars;
      }
    }
    if (c >= safeMin && c <= safeMax) {
      // Indicate that no escaping is necessary
      return null;
    }
    // Reached only for characters with no table entry that lie outside the safe range.
    return getEscapedChars(c);
  }

  /**
   * Returns the escaped form of a character that has no entry in the replacement table and lies
   * outside the safe range, or null if this character does not need to be escaped.
   *
   * @param c the literal character to be escaped
   * @return the replacement characters, or null if no escaping was needed
   */
  @CheckForNull
  public abstract char[] getEscapedChars(char c);
}
