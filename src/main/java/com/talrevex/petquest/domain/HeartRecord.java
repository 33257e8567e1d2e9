package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 心病记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class HeartRecord extends TimeRecordObject
{
}
