package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import search.SearchItem;

/**
 * The tags that a tag search found (rows of _id and name), each row a tag's name; the item of a
 * row is its SearchItem.
 */
public class SearchResultAdapter extends CursorAdapter {

  public SearchResultAdapter(Context context, Cursor cursor) {
    super(context, cursor, 0);
  }

  @Override
  public Object getItem(int position) {
    Cursor cursor = (Cursor) super.getItem(position);
    return cursor == null ? null : new SearchItem(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
        cursor.getString(cursor.getColumnIndexOrThrow("name")));
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ((TextView) view).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
  }
}
