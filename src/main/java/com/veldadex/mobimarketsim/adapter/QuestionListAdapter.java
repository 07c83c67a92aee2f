/*
 * Binds each QuestionListModel to an item_question_list row showing the date, title, answer and a
 * formatted answer count, and reuses rows through a holder kept in the view's tag.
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

public class QuestionListAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionListModel> questions;

    public QuestionListAdapter(Context context, List<QuestionListModel> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // questions must be non-null, since its size is read with no check.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionListModel question = questions.get(position);
        QuestionViewHolder questionViewHolder;
        // A holder is built only for a newly inflated row; a reused row gives back its cached
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_question_list, null);
            questionViewHolder = new QuestionViewHolder(convertView);
            convertView.setTag(questionViewHolder);
        } else {
            questionViewHolder = (QuestionViewHolder) convertView.getTag();
        }

        questionViewHolder.dateView.setText(question.questionDate);
        questionViewHolder.titleView.setText(question.questionTitle);
        // Fake bold is set on every bind, so the title is bold whichever view is reused.
        questionViewHolder.titleView.getPaint().setFakeBoldText(true);
        questionViewHolder.answerView.setText(question.questionAnswer);
        // String.format fills the resource pattern with questionAnswerNumb; a format specifier
        // that does not fit that value's type makes format throw.
        String answerNumber = String.format(context.getString(R.string.question_answer_number), question.questionAnswerNumb);
        questionViewHolder.answerNumberView.setText(answerNumber);
        return convertView;
    }

    static class QuestionViewHolder {
        SongTiTextView dateView;
        SongTiTextView titleView;
        SongTiTextView answerView;
        SongTiTextView answerNumberView;

        QuestionViewHolder(View view) {
            dateView = view.findViewById(R.id.item_question_date);
            titleView = view.findViewById(R.id.item_question_title);
            answerView = view.findViewById(R.id.item_question_answer);
            answerNumberView = view.findViewById(R.id.item_question_answer_number);
        }
    }
}
