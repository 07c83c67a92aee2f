package app.security.info.extended;

import java.io.Serializable;

/**
 * Basic information
 */
public class BaseInfo implements Serializable {
    /**
     * Whether the information is valid
     */
    public boolean valid = false;
    /**
     * Information ID
     */
    public String id;

}
