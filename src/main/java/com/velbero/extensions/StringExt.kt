package com.velbero.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

fun String.asHeadline(): CharSequence {
  // Uppercasing can change the length, e.g. "ß" becomes "SS", so the newline index from the source
  // may not line up with headline.
  val headline = toUpperCase() as CharSequence
  // Bold the first line; a text without a line break is bolded whole
  val firstLineEnd = indexOf('\n').let { if (it < 0) headline.length else it }
  // With an empty string or a leading newline the span covers zero characters.
  return SpannableString(headline).apply {
    setSpan(
      StyleSpan(Typeface.BOLD),
      0,
      firstLineEnd,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
  }
}

/**
 * <p>Capitalizes all the whitespace separated words in a String.
 * Only the first letter of each word is changed.</p>
 *
 *
 * <p>Whitespace is defined by [Character.isWhitespace].
 * Capitalization uses the Unicode title case, normally equivalent to
 * upper case.</p>
 *
 * <pre>
 * capitalize("")    = ""
 * capitalize("i am FINE")  = "I Am FINE"
</pre> *
 *
 * @param str  the String to capitalize
 * @return capitalized String
 */
fun capitalize(str: String): String? {
  // A null delimiter array means any whitespace separates words.
  return capitalize(str, null)
}

/**
 * <p>Capitalizes all the delimiter separated words in a String.
 * Only the first letter of each word is changed.</p>
 *
 * <pre>
 * capitalize(null, *)            = null
 * capitalize("", *)              = ""
 * capitalize(*, new char[0])     = *
 * capitalize("i am fine", null)  = "I Am Fine"
 * capitalize("i aM.fine", {'.'}) = "I aM.Fine"
</pre> *
 *
 * @param str         the String to capitalize, may be null
 * @param delimiters  set of characters to determine capitalization, null means whitespace
 * @return capitalized String, `null` if null String input
 */
fun capitalize(str: String?, delimiters: CharArray?): String? {
  // Null delimiters become -1 so they aren't mistaken for an empty array, which returns the text
  // unchanged.
  val delimLen = if (delimiters == null) -1 else delimiters.size
  if (str.isNullOrEmpty() || delimLen == 0) {
    return str
  }
  val buffer = StringBuffer(str.length)
  // Starts true so the first character is capitalized even without a delimiter before it.
  var capitalizeNext = true
  for (i in str.indices) {
    val ch = str[i]
    // Runs of delimiters keep the flag set, so "a  b" gives "A  B".
    if (isDelimiter(ch, delimiters)) {
      buffer.append(ch)
      capitalizeNext = true
    } else if (capitalizeNext) {
      // Title case can differ from upper case for digraphs such as "ǆ", which gives "ǅ".
      buffer.append(Character.toTitleCase(ch))
      capitalizeNext = false
    } else {
      buffer.append(ch)
    }
  }
  return buffer.toString()
}

/**
 * Is the character a delimiter.
 *
 * @param ch          the character to check
 * @param delimiters  the delimiters
 * @return true if it is a delimiter
 */
private fun isDelimiter(ch: Char, delimiters: CharArray?): Boolean {
  if (delimiters == null) {
    return Character.isWhitespace(ch)
  }
  // A linear scan per character, so cost grows with the number of delimiters.
  for (delimiterChar in delimiters) {
    if (ch == delimiterChar) {
      return true
    }
  }
  return false
}
