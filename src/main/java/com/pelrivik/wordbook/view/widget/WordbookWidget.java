/*
 * Turns the saved category and sort preferences into the widget's contents. The refresh broadcast
 * is routed in onReceive to onUpdate for every instance of this provider. onUpdate reads the
 * database once, builds the title and the word text, and pushes the same content into a fresh
 * RemoteViews for each widget id. The database and preference manager come from the MApp singleton
 * rather than the passed context.
 */
package com.pelrivik.wordbook.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.view.activity.MainActivity;

/**
 * Home-screen widget: the selected category's name and its words, one "word - meaning" line each,
 * in the main screen's sort order. MainActivity sends LIST_REFRESH_LOAD after word changes; the
 * add button opens MainActivity with ADD_ACTION, which opens the add popup.
 */
public class WordbookWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The superclass call above already handled the standard widget broadcasts. This custom
        // action carries no ids, so every instance of this provider is looked up and refreshed.
        if ("com.pelrivik.wordbook.LIST_REFRESH_LOAD".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WordbookWidget.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Category 0 is the all-categories entry; an id without an active row (none chosen yet, or
        // deleted) shows no words.
        int categoryID = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
        String categoryName;
        StringBuilder words = new StringBuilder();
        // getCategoryState gives 1 for an active row. DBManagerTest shows 9 after a soft delete
        // and -1 for an unknown id, and both of those take the no-category branch.
        if (categoryID == 0 || MApp.getMAppContext().getDatabase().getCategoryState(categoryID) == 1) {
            if (categoryID == 0) {
                categoryName = context.getString(R.string.side_menu_total_category);
            } else {
                categoryName = MApp.getMAppContext().getDatabase().getCategoryName(categoryID);
            }
            // The final -1 takes words of every step; in DBManagerTest a 0 or 1 there keeps only
            // that step. The sort preference falls back to SORT_CREATEDATE_LATEST when none is
            // saved.
            Cursor c = MApp.getMAppContext().getDatabase().fetchAllWord(categoryID, MApp.getMAppContext().getDataManager().getPrefInteger("word_sort", Definition.SORT_CREATEDATE_LATEST), -1);
            while (c.moveToNext()) {
                // A newline goes before every line but the first, so the text has no trailing
                // break. An empty category leaves the word text empty.
                if (words.length() > 0) {
                    words.append("\n");
                }
                // Column 2 holds the word and column 3 its meaning, giving lines such as "apple -
                // a round fruit with red or green skin".
                words.append(c.getString(2)).append(" - ").append(c.getString(3));
            }
            c.close();
        } else {
            categoryName = context.getString(R.string.home_no_category);
        }

        Intent addIntent = new Intent(context, MainActivity.class);
        addIntent.setAction("com.pelrivik.wordbook.ADD_ACTION");
        // Created once and set on every widget's add button. With request code 0 and
        // FLAG_UPDATE_CURRENT, a later update reuses the matching PendingIntent instead of adding
        // another.
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each id gets its own RemoteViews, and updateAppWidget replaces that widget's whole
        // layout with it.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_wordbook);
            views.setTextViewText(R.id.textWidgetCategory, categoryName);
            views.setTextViewText(R.id.textWidgetWords, words);
            views.setOnClickPendingIntent(R.id.btnWidgetAdd, addPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
