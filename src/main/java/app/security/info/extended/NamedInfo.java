package app.security.info.extended;

import java.io.Serializable;

/**
 * Information containing text content
 */
public class NamedInfo extends BaseInfo implements Serializable {
    /**
     * Content name
     */
    public String name;
    /**
     * Information content value
     */
    public String value;

}
