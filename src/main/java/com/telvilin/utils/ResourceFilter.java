package com.telvilin.utils;

import java.io.IOException;

/**
 * A filter for resources.
 */
public interface ResourceFilter {

  /** Key to access the name of the resource being filtered. */
  public static final String RESOURCE_KEY = "resource";

  /** Key to access the charset of the resource being filtered. */
  public static final String CHARSET_KEY = "encoding";
  
  /** Key to access the content type of the resource being filtered. */
  public static final String CONTENT_TYPE_KEY = "contentType";
  
  /** Actually writes the filtered resource. */
  void writeFilteredResource() throws IOException;
}
