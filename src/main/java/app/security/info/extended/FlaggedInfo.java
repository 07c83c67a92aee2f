package app.security.info.extended;

import java.io.Serializable;

/**
 * Flag-type information
 */
public class FlaggedInfo extends NamedInfo implements Serializable {
    /**
     * Whether it is true
     */
    public boolean flagged = false;

}
