package com.torneno.suiteapi.type;

/**
 * The platform's data type service, which the CDT records are made with.
 */
public interface TypeService {
}
