/*
 * Serializable holder for one private select string, with no accessors.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;

public class RequestDto implements Serializable{
	private String select;
}
