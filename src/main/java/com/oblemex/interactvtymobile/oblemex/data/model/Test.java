/*
 * Read-only quiz record: a name, intro and image, the list of Answer entries, an int marking the
 * right answer, and the texts shown on success or failure. Getters return fields unchanged, so
 * comparing a pick with getCorrect is the caller's job.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz. correct is the order of the right answer.
 */
public class Test implements Serializable {

    private String name;

    private String intro;

    private String image;

    private List<Answer> test_answer;

    private int correct;

    private String success_feedback;

    private String fail_feedback;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }

    public List<Answer> getTest_answer() {
        return test_answer;
    }

    public int getCorrect() {
        return correct;
    }

    public String getSuccess_feedback() {
        return success_feedback;
    }

    public String getFail_feedback() {
        return fail_feedback;
    }
}
