package com.pelrivik.wordbook.view.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrivik.wordbook.MApp;

/**
 * The spelling quiz: the meaning is shown and the word is typed. It is the easy spelling quiz
 * with a keyboard field in place of the letter tiles.
 */
public class QuizSpellingActivity extends QuizSpellingEasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tile-fed answer field is swapped for an EditText in the same place. Suggestions are
        // off so the keyboard does not spell the word for the user.
        EditText edit = new EditText(this);
        edit.setId(editWord.getId());
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edit.setGravity(editWord.getGravity());
        MApp.getMAppContext().setNormalFontToView(edit);

        ViewGroup parent = (ViewGroup) editWord.getParent();
        int index = parent.indexOfChild(editWord);
        parent.removeView(editWord);
        parent.addView(edit, index, editWord.getLayoutParams());

        editWord = edit;
        editWord.requestFocus();
    }

    @Override
    public void setQuestionBtns() {
        // No letter tiles: their rows stay hidden.
        layoutWordContainer1.setVisibility(View.GONE);
        layoutWordContainer2.setVisibility(View.GONE);
        layoutWordContainer3.setVisibility(View.GONE);
    }
}
