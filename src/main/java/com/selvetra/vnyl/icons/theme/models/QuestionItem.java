package com.selvetra.vnyl.icons.theme.models;

/**
 * One help entry holding a question and its answer.
 */
public class QuestionItem {
    private String question;
    private String answer;

    /**
     * HelpAdapter matches search text against the question only.
     */
    public QuestionItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
