package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户角色。
 * Only the id is read: users of role 7 without a phone are asked to bind one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Role extends DataObject {
}
