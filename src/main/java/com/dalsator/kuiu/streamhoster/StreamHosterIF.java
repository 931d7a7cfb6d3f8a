package com.dalsator.kuiu.streamhoster;

import java.io.IOException;

public interface StreamHosterIF {
    
    /**
     * FileExtension with .
     */
    public String getFileExtension();

    public int getSpeed();

    public String getVideoFile(String url) throws IOException;

    public String getBaseUrl();

    /**
         * Displays the Name
         * 
         */
    public String getName();

    /**
         * Needs to return null if there is no waittime
         * 
         */
    public Integer getWaitingTime();

    /**
         * Some host use a kind of packed js lib.
         */
    public String getUnevalLink(String eval);

}
