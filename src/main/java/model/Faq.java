package model;

/**
 * One help question with its answer; the category is shown as the header of its section.
 */
public class Faq {
    private String category, question, answer;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHeader() {
        return category;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }
}
