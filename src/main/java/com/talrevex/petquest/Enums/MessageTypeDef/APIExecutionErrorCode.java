/*
 * Outcome codes for an API call, either OK or one of several failure kinds.
 */
package com.talrevex.petquest.Enums.MessageTypeDef;

public enum APIExecutionErrorCode {

    OK,
    NotLoggedIn,
    NoSuchResource,
    NoPermission,
    ResourceDulpicated,
    RequestURIError,
    NetworkError,
    ResolveError;
}
