/*
 * Prints, rather than asserts, what a launcher start produces. It runs StartActivity from a
 * launcher intent, reads the intent StartActivity asked to start and builds MainActivity from it.
 * No preferences are set beforehand, so the run shows what the app does with a fresh Robolectric
 * environment's defaults. After the main looper idles, it prints the action bar title, the latest
 * alert dialog and its visible buttons if one is showing, and the text of each row of any list
 * inside the main fragment container.
 */
package com.selvetra.vnyl.icons.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric from its launcher entry and prints what the first screen
 * shows. Asserts nothing: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("StartActivity started " + next.getComponent().getClassName() + " with action " + next.getAction());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Idling lets dialogs and fragments posted during start appear before anything is printed.
		ShadowLooper.idleMainLooper();
		System.out.println("Action bar title: " + main.getSupportActionBar().getTitle());
		// getLatestAlertDialog returns null when no dialog was created, hence the null check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE})
			{
				Button button = dialog.getButton(which);
				// Buttons the dialog never set are skipped, since they are null or not visible.
				if (button != null && button.getVisibility() == View.VISIBLE)
				{
					System.out.println("  [" + button.getText() + "]");
				}
			}
		}
		// Starts from the fragment container, so only the shown section's rows are listed.
		printRows((ViewGroup) main.findViewById(R.id.main_fragment));
	}

	private static void printRows(View view)
	{
		// A list's rows are built fresh from its adapter for every position, so rows off screen
		// are printed too, and the list's own children are not walked.
		if (view instanceof AdapterView)
		{
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			{
				StringBuilder row = new StringBuilder();
				collectText(adapter.getView(i, null, (ViewGroup) view), row);
				System.out.println("Row " + i + ":" + row);
			}
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printRows(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void collectText(View view, StringBuilder row)
	{
		// Only visible, non-empty text views add text, each prefixed with " | ", so a row prints
		// like Row 0: | title | subtitle.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
		{
			row.append(" | ").append(((TextView) view).getText());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collectText(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
