package sectiondata;

/**
 * The data of a section that shows content of its own: the set of the user's saved values that
 * it counts.
 */
public class SectionModel {

    private final String feedbackSet;

    public SectionModel(String feedbackSet) {
        this.feedbackSet = feedbackSet;
    }

    public String getFeedbackSet() {
        return feedbackSet;
    }
}
