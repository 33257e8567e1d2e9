/*
 * Registers an ORMLite table whose columns all come from TimeRecordObject.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
@JsonIgnoreProperties (ignoreUnknown = true)
public class VaciRecord extends TimeRecordObject {
}
