/*
 * Lists search suggestions held in a JSONArray and shows each entry's keyword field. The first
 * occurrence of the typed keyword is wrapped in a coloured font tag and the result is rendered as
 * HTML. Tapping a row passes the full suggestion text to the listener set through
 * setOnKeywordClickListener.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

import org.json.JSONArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordSuggestionAdapter extends BaseAdapter {
    private Context context;
    private JSONArray keywords;//原始数据
    private OnKeywordClickListener listener;
    private String keyword;//要高亮的关键词

    public KeywordSuggestionAdapter(Context context, JSONArray keywords, String keyword) {
        this.context = context;
        this.keywords = keywords;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return keywords.length();
    }

    @Override
    public Object getItem(int i) {
        // Rows are reached only through the click listener, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        KeywordViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_associational_words, null);
            viewHolder = new KeywordViewHolder();
            viewHolder.keywordView = view.findViewById(R.id.tv_keyword);
            view.setTag(viewHolder);
        } else {
            viewHolder = (KeywordViewHolder) view.getTag();
        }

        // Each array element must be a JSON object; a missing keyword field gives an empty string.
        final String keywordStr = keywords.optJSONObject(position).optString("keyword");
        try {
            // Pattern.quote and quoteReplacement make the keyword literal on both sides, so
            // characters such as '.' or '$' are not read as regex. Example: 'red shoes red' with
            // keyword 'red' wraps only the first 'red'. If anything throws, such as with a null
            // keyword, the row falls back to plain text.
            String html = keywordStr.replaceFirst(Pattern.quote(keyword),
                    Matcher.quoteReplacement("<font color='#4a4a4a'>" + keyword + "</font>"));
            viewHolder.keywordView.setText(Html.fromHtml(html));//设置颜色
        } catch (Exception e) {
            viewHolder.keywordView.setText(keywordStr);
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        viewHolder.keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(keywordStr);
                }
            }
        });
        return view;
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeywordClickListener {
        void onClick(String keyword);
    }

    class KeywordViewHolder {
        TextView keywordView;
    }
}
