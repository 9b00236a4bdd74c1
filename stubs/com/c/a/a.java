package com.c.a;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for an unidentified dialog library that is not served by any registry: a plain
 * AlertDialog.Builder whose a() sets the title and b() the message, each returning itself so
 * the calls chain into the builder's own setXxxButton and show.
 */
public class a extends AlertDialog.Builder
{
	public a(Context context)
	{
		super(context);
	}

	public a a(CharSequence title)
	{
		setTitle(title);
		return this;
	}

	public a b(CharSequence message)
	{
		setMessage(message);
		return this;
	}
}
