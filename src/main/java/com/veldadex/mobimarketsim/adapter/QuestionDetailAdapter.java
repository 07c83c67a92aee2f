/*
 * Binds a list of QuestionListModel answers into rows showing the user name, answer text, date and
 * a user-type badge. Each row's views are inflated once and cached in an AnswerViewHolder stored
 * as the row's tag, then rebound from the model for each position.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.QuestionListModel;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;

import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionListModel> questions;

    public QuestionDetailAdapter(Context context, List<QuestionListModel> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionListModel model = questions.get(position);
        AnswerViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_question_detail_answer, null);
            viewHolder = new AnswerViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnswerViewHolder) convertView.getTag();
        }
        viewHolder.userName.setText(model.userName);
        viewHolder.answerContent.setText(model.questionAnswer);
        viewHolder.answerDate.setText(model.questionDate);
        // The raw userType is overwritten by the branch below in every case. userType must be
        // non-null, because equals is called on it.
        viewHolder.userType.setText(model.userType);
        // Only the string "0" selects the seller label and shop badge; every other value selects
        // the buyer label and badge.
        if (model.userType.equals("0")) {
            viewHolder.userType.setText(context.getString(R.string.question_detail_seller));
            viewHolder.userType.setBackgroundResource(R.drawable.quest_shop_lab);
        } else {
            viewHolder.userType.setText(context.getString(R.string.question_detail_buyer));
            viewHolder.userType.setBackgroundResource(R.drawable.quest_buyer_lab);
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; the constructor looks up the four text
     * views once per inflated row.
     */
    static class AnswerViewHolder {
        public AnswerViewHolder(View convertView) {
            answerDate = convertView.findViewById(R.id.answer_date);
            answerContent = convertView.findViewById(R.id.answer_content);
            userName = convertView.findViewById(R.id.answer_user_name);
            userType = convertView.findViewById(R.id.answer_user_type);
        }

        SongTiTextView answerDate;
        SongTiTextView answerContent;
        SongTiTextView userName;
        SongTiTextView userType;
    }
}
