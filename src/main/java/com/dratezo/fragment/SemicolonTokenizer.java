/*
 * Finds the token around the cursor by scanning to the nearest separator on each side, and appends
 * the separator once a completion is chosen.
 */
package com.dratezo.fragment;

import android.widget.MultiAutoCompleteTextView;

/**
 * Splits the search box's text into tokens at the given separator character.
 */
public class SemicolonTokenizer implements MultiAutoCompleteTextView.Tokenizer
{
	private final char separator;

	public SemicolonTokenizer(char separator)
	{
		this.separator = separator;
	}

	public int findTokenStart(CharSequence text, int cursor)
	{
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != separator)
		{
			i--;
		}
		// Skips spaces after the separator: for "a; rock" with the cursor at 7, the first loop
		// stops at 2 and this one at 3, the 'r'.
		while (i < cursor && text.charAt(i) == ' ')
		{
			i++;
		}
		return i;
	}

	public int findTokenEnd(CharSequence text, int cursor)
	{
		int i = cursor;
		while (i < text.length() && text.charAt(i) != separator)
		{
			i++;
		}
		return i;
	}

	public CharSequence terminateToken(CharSequence text)
	{
		if (text.length() > 0 && text.charAt(text.length() - 1) == separator)
		{
			return text;
		}
		return text + String.valueOf(separator);
	}
}
