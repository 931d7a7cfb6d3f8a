/*
 * Read-only accessors for a listed title's link, metadata and picture string.
 */
package com.dalsator.kuiu;

public interface BasicListElement {

    String getLink();

    String getTitle();

    String getType();

    String getLanguage();

    String getYear();

    String getPic();


}
