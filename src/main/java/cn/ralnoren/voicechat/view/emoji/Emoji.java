/*
 * Holds an emoji's text as an immutable, serializable value; equality and hash use only that
 * string, so instances built from a code point, a char or a string with the same text are equal.
 */
package cn.ralnoren.voicechat.view.emoji;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Represents an Emoji
 */
public final class Emoji implements Serializable {
  private static final long serialVersionUID = 1L;

  public static Emoji fromCodePoint(int codePoint) {
    // Character.toChars returns two chars (a surrogate pair) for code points above 0xFFFF.
    return new Emoji(new String(Character.toChars(codePoint)));
  }

  public static Emoji fromChar(char character) {
    return new Emoji(Character.toString(character));
  }

  @NonNull private final String emoji;

  public Emoji(@NonNull String emoji) {
    this.emoji = emoji;
  }

  @NonNull
  public String getEmoji() {
    return emoji;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class must match, so subclass instances never compare equal.
    if (o == null || getClass() != o.getClass()) return false;

    Emoji e = (Emoji) o;
    return emoji.equals(e.emoji);
  }

  @Override
  public int hashCode() {
    return emoji.hashCode();
  }
}
