package listener;

import section.Section;

/**
 * Told when a section changed, so that its host lays it out anew.
 */
public interface SectionListener {
    void accept(Section section);
}
