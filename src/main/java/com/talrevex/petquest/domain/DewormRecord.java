package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 驱虫记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class DewormRecord extends TimeRecordObject
{
}
