package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 肠虫记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class IntestinalRecord extends TimeRecordObject
{
}
