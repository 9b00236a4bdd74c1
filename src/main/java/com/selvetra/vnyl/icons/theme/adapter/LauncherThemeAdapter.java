/*
 * Backs a list of launcher options: getView binds each Option to a recycled row, filter narrows
 * the shown rows by name, and applyTheme sends this app's package to the launcher that a tapped
 * row names. The list passed to the constructor is shown and edited in place, while allItems keeps
 * a copy taken at construction that filter always rebuilds from. A tap goes through
 * ApplyClickListener, which sets appName and selectedPosition before applyTheme reads them. When
 * the launcher cannot be reached, showInstallDialog builds a dialog from appName. The context must
 * be an Activity, because each successful apply casts it and calls finish.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LauncherThemeAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, reading resources, querying the package manager and starting
     * activities; each successful applyTheme case casts it to Activity, so a non-Activity context
     * throws ClassCastException there.
     */
    Context context;
    /**
     * The same list object the caller passed in, not a copy: filter clears and refills it, so the
     * caller sees the filtered contents, and getCount and every row position follow it.
     */
    List items;
    /**
     * Index into items of the tapped row, written by ApplyClickListener just before it calls
     * applyTheme.
     */
    int selectedPosition;
    /**
     * packageName is set by each applyTheme case to the target launcher's package id before trying
     * to reach it; appName holds the tapped row's name and feeds the manual-apply toasts and the
     * install dialog.
     */
    String packageName, appName;
    /**
     * Scratch reference to the Option being bound; it is only read inside getView.
     */
    private Option currentItem;
    /**
     * Snapshot of the options as passed to the constructor; filter rebuilds items from it every
     * time, so anything added to items afterwards disappears on the next filter call.
     */
    private ArrayList allItems;

    @Override
    public Object getItem(int i) {
        // Delegates to getItemAt so callers of the BaseAdapter API get the same Option, typed as
        // Object.
        return getItemAt(i);
    }

    public Option getItemAt(int i) {
        // The cast is needed because items is a raw List; an index outside 0 to getCount() minus
        // one throws IndexOutOfBoundsException.
        return (Option) items.get(i);
    }

    public LauncherThemeAdapter(Context context, List liveDataList) {
        super();
        this.context = context;
        this.items = liveDataList;
        this.allItems = new ArrayList();
        // Copies the elements now, so clearing items in filter never shrinks the full set of
        // options.
        this.allItems.addAll(liveDataList);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the current index, so after filter drops rows the same option can get a
        // different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CardHolder holder;
        // Inflation and findViewById run only for a brand-new row; a recycled row gets its
        // CardHolder back from the tag instead.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.launcher_item_list, null);
            holder = new CardHolder(this);
            // Create Holder Layout
            holder.launcherName = (TextView) convertView.findViewById(R.id.card_launcher);
            holder.installedStatus = (TextView) convertView
                    .findViewById(R.id.card_installed);
            holder.supportText = (TextView) convertView
                    .findViewById(R.id.card_support_text);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.card_icon);
            holder.supportIcon = (ImageView) convertView.findViewById(R.id.card_support);
            holder.applyButton = (TextView) convertView.findViewById(R.id.button_apply);

            // Storing the holder in the tag is what lets the else branch below recover it for a
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
            // Reset values set for a previous item before reuse
            holder.installedStatus.setText(context.getResources().getString(R.string.launcher_not_installed));
            holder.installedStatus.setTextColor(context.getResources().getColor(R.color.launcher_card_text_grey));
            holder.supportText.setText(context.getResources().getString(R.string.launcher_direct));
            holder.supportIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_support_direct));
        }
        // Set the text
        currentItem = ((Option) items.get(position));
        // Only installed items change the status text; the others keep the "not installed"
        // default set on inflate or reset.
        if (currentItem.getInstalled()) {
            holder.installedStatus.setText(context.getResources().getString(R.string.launcher_installed));
            holder.installedStatus.setTextColor(context.getResources().getColor(R.color.launcher_card_text_apply));
        }
        holder.launcherName.setText(currentItem.getName());
        // Direct support is the default display; only options whose getDirect is false switch to
        // the manual text and icon, which is why a recycled row must be reset to the direct values
        // first.
        if (!currentItem.getDirect()) {
            holder.supportText.setText(context.getResources().getString(R.string.launcher_manual));
            holder.supportIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unsupport_direct));
        }
        // Set Image Resource
        holder.iconView.setImageResource(currentItem.getIcon());
        // Both the icon and its background come from resource ids held by the Option, so each
        // option carries its own artwork.
        holder.iconView.setBackgroundResource(currentItem.getBackground());
        // Apply Listener
        ApplyClickListener applyListener = new ApplyClickListener(this,
                position);
        // A fresh listener per bind replaces the one a recycled view carried, so a view reused
        // from row 7 to show row 2 applies row 2.
        holder.applyButton.setOnClickListener(applyListener);
        return convertView;
    }

    public void filter(String charText) {
        // Lowercases the query and each name with the default locale, so matching ignores case:
        // the query "Ex" becomes "ex" and matches a name such as "Example Home". A null query
        // throws NullPointerException here.
        charText = charText.toLowerCase(Locale.getDefault());
        // The shared list is emptied first and always refilled from allItems, so widening a query
        // after narrowing it brings rows back.
        items.clear();
        if (charText.length() == 0) {
            // An empty query restores every option in its original order.
            items.addAll(allItems);
        } else {
            Option option;
            // Walks allItems in order, so the matching options keep their original relative order.
            for (Iterator it = allItems.iterator(); it.hasNext(); ) {
                option = (Option) it.next();
                if (option.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    items.add(option);
                }
            }
        }
        // Makes the attached list view redraw with the new count and rows.
        notifyDataSetChanged();
    }

    final void applyTheme() {
        // Chooses the launcher by the exact display name of the selected row; a name that matches
        // no case falls to default, where nothing is sent and no dialog appears.
        switch (((Option) items.get(selectedPosition)).getName()) {
            case "GO Launcher EX":
                // getLaunchIntentForPackage returns null when the package is not installed, so
                // goLaunch.setFlags throws NullPointerException before the broadcast is sent, and
                // the catch shows the install dialog instead.
                packageName = "com.gau.go.launcherex";
                Intent goLaunch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                Intent goIntent = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
                try {
                    goIntent.putExtra("type", 1);
                    goIntent.putExtra("pkgname", context.getPackageName());
                    goLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Reached only once the launch intent exists; the broadcast carries this app's
                    // package under pkgname, then the launcher's own entry activity is opened and
                    // this activity finishes.
                    context.sendBroadcast(goIntent);
                    context.startActivity(goLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Solo Launcher":
                // Same broadcast-then-launch pattern as the case above, with the theme name taken
                // from app_name and this package passed in a second extra.
                packageName = "home.solo.launcher.free";
                Intent soloLaunch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                Intent soloIntent = new Intent("home.solo.launcher.free.APPLY_THEME");
                try {
                    soloIntent.putExtra("EXTRA_THEMENAME", context.getResources().getString(R.string.app_name));
                    soloIntent.putExtra("EXTRA_PACKAGENAME", context.getPackageName());
                    soloLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(soloIntent);
                    context.startActivity(soloLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Aviate Launcher":
                packageName = "com.tul.aviate";
                // Action-only intent with no null launch intent involved: when no installed
                // activity handles this action, startActivity throws ActivityNotFoundException and
                // the catch shows the dialog.
                Intent aviateLaunch = new Intent("com.tul.aviate.SET_THEME");
                try {
                    aviateLaunch.putExtra("THEME_PACKAGE", context.getPackageName());
                    aviateLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(aviateLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "ADW Launcher":
                packageName = "org.adw.launcher";
                // Same action-intent pattern as the case above; the extra carries this app's
                // package under the launcher's theme name key.
                Intent adwlaunch = new Intent("org.adw.launcher.SET_THEME");
                try {
                    adwlaunch.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
                    adwlaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(adwlaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Inspire Launcher":
                packageName = "com.bam.android.inspirelauncher";
                Intent inspirelaunch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // Unlike the first case, setFlags is called on the broadcast intent and the launch
                // intent is only used in startActivity, so when the package is missing the
                // broadcast is sent before the null launch intent is used.
                Intent inspire = new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME");
                try {
                    inspire.putExtra("icon_pack_name", context.getPackageName());
                    inspire.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(inspire);
                    context.startActivity(inspirelaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Atom Launcher":
                packageName = "com.dlto.atom.launcher";
                // Opens the launcher's theme settings screen by action, passing this app's
                // package; a missing handler ends in the catch and the install dialog.
                Intent atomLaunch = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
                try {
                    atomLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    atomLaunch.putExtra("packageName", context.getPackageName());
                    context.startActivity(atomLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Smart Launcher":
                packageName = "ginlemon.flowerfree";
                // Same action-intent pattern; this app's package goes in the package extra.
                Intent smartLaunch = new Intent("ginlemon.smartlauncher.setGSLTHEME");
                try {
                    smartLaunch.putExtra("package", context.getPackageName());
                    smartLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(smartLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Action Launcher":
                packageName = "com.actionlauncher.playstore";
                // The extra is put on the launch intent itself, so a null result from
                // getLaunchIntentForPackage makes putExtra throw NullPointerException and the
                // dialog shows.
                Intent actionLaunch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                try {
                    actionLaunch.putExtra("apply_icon_pack", context.getPackageName());
                    actionLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(actionLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Nemus Launcher":
                Intent intent_nemus = new Intent("com.nemustech.launcher");
                // Explicit component: startActivity succeeds only if that exact package and
                // activity exist, otherwise ActivityNotFoundException leads to the dialog; the
                // launcher then opens on its settings screen instead of applying anything itself.
                intent_nemus.setComponent(new ComponentName("com.nemustech.launcher", "com.nemustech.spareparts.SettingMainActivity"));
                packageName = "com.nemustech.launcher";
                try {
                    intent_nemus.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_nemus);
                    // Manual apply: the toast joins appName, manualapply, app_name and
                    // manualapply2 with single spaces, so appName must already be set or the text
                    // begins with null.
                    Toast.makeText(context, appName + " " + context.getResources().getString(R.string.manualapply) + " " + context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.manualapply2), Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Mini Launcher":
                Intent intent_mini = new Intent("com.jiubang.go.mini.launcher.setting.activity");
                // Same explicit-component pattern and manual-apply toast as the case above.
                intent_mini.setComponent(new ComponentName("com.jiubang.go.mini.launcher", "com.jiubang.go.mini.launcher.setting.MiniLauncherSettingActivity"));
                packageName = "com.jiubang.go.mini.launcher";
                try {
                    intent_mini.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_mini);
                    Toast.makeText(context, appName + " " + context.getResources().getString(R.string.manualapply) + " " + context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.manualapply2), Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Holo Launcher":
                Intent intent_holo = new Intent("android.intent.action.MAIN");
                // Uses the generic MAIN action with an explicit component; the HD case below
                // differs only in the package part of the component.
                intent_holo.setComponent(new ComponentName("com.mobint.hololauncher", "com.mobint.hololauncher.SettingsActivity"));
                packageName = "com.mobint.hololauncher";

                try {
                    intent_holo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_holo);
                    Toast.makeText(context, appName + " " + context.getResources().getString(R.string.manualapply) + " " + context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.manualapply2), Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Apex Launcher":
                packageName = "com.anddoes.launcher";
                Intent apexLaunch = new Intent("com.anddoes.launcher.SET_THEME");
                try {
                    // Same action-intent pattern; this app's package goes in the launcher's theme
                    // package extra.
                    apexLaunch.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", context.getPackageName());
                    apexLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(apexLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Nine Launcher":
                packageName = "com.gridappsinc.launcher.free";
                Intent nineLaunch = new Intent("com.gridappsinc.launcher.action.THEME");
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, which the catch turns into the install dialog; this case starts
                    // no activity and never finishes this activity.
                    int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                    // An installed versionCode of 12210 or more gets a broadcast with this package
                    // and launch set to true; 12209 or lower only gets the update toast.
                    if (versionCode >= 12210) {
                        nineLaunch.putExtra("iconpkg", context.getPackageName());
                        nineLaunch.putExtra("launch", true);
                        context.sendBroadcast(nineLaunch);
                    } else {
                        Toast.makeText(context, "Please update Nine Launcher to latest version", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException | NullPointerException | PackageManager.NameNotFoundException e) {
                    showInstallDialog();
                }
                break;
            case "Holo Launcher HD":
                Intent intent_holohd = new Intent("android.intent.action.MAIN");
                intent_holohd.setComponent(new ComponentName("com.mobint.hololauncher.hd", "com.mobint.hololauncher.SettingsActivity"));
                packageName = "com.mobint.hololauncher.hd";

                try {
                    intent_holohd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_holohd);
                    Toast.makeText(context, appName + " " + context.getResources().getString(R.string.manualapply) + " " + context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.manualapply2), Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "KK Launcher":
                packageName = "com.kk.launcher";
                Intent intent = new Intent("com.kk.launcher.APPLY_ICON_THEME");
                try {
                    intent.putExtra("com.kk.launcher.theme.EXTRA_PKG", context.getPackageName());
                    intent.putExtra("com.kk.launcher.theme.EXTRA_NAME", context.getResources().getString(R.string.app_name));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Epic Launcher":
                Intent intent_epic = new Intent("android.intent.action.MAIN");
                intent_epic.setComponent(new ComponentName("com.epic.launcher", "com.epic.launcher.s"));
                packageName = "com.epic.launcher";

                try {
                    intent_epic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_epic);
                    Toast.makeText(context, appName + " " + context.getResources().getString(R.string.manualapply) + " " + context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.manualapply2), Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Next Launcher":
                // packageName records the trial id, but the launch intent is looked up for the
                // full package first and for the trial package only when that returns null; if
                // both return null, setFlags throws and the dialog shows.
                packageName = "com.gtp.nextlauncher.trial";
                Intent nextLaunch = context.getPackageManager().getLaunchIntentForPackage("com.gtp.nextlauncher");
                if (nextLaunch == null) {
                    nextLaunch = context.getPackageManager().getLaunchIntentForPackage("com.gtp.nextlauncher.trial");
                }
                // Sends the same broadcast action and extras as the GO case.
                Intent nextIntent = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
                try {
                    nextIntent.putExtra("type", 1);
                    nextIntent.putExtra("pkgname", context.getPackageName());
                    nextLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(nextIntent);
                    context.startActivity(nextLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            case "Nova Launcher":
                packageName = "com.teslacoilsw.launcher";
                Intent novaLaunch = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
                try {
                    // setPackage restricts resolution to that single package, so when it is not
                    // installed startActivity throws ActivityNotFoundException and the dialog
                    // appears.
                    novaLaunch.setPackage("com.teslacoilsw.launcher");
                    novaLaunch.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO");
                    novaLaunch.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", context.getPackageName());
                    novaLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(novaLaunch);
                    ((Activity) context).finish();
                } catch (ActivityNotFoundException | NullPointerException e) {
                    showInstallDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog text is built from appName and dialog_message, so appName must be set first, as
     * ApplyClickListener does before applyTheme; no is wired to DismissClickListener and yes to
     * ConfirmClickListener, each given this adapter.
     */
    public void showInstallDialog() {
        // Install Dialog here
        new com.c.a.a(context)
                .a(appName)
                .b(appName + " " + context.getResources().getString(R.string.dialog_message))
                .setNegativeButton(context.getResources().getString(R.string.no), new DismissClickListener(this))
                .setPositiveButton(context.getResources().getString(R.string.yes), new ConfirmClickListener(this))
                .show();
    }
}
