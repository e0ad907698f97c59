/*
 * Invalidates the data source of a connected system when an event about it is handled, keyed by
 * the system's UUID. The invalidator is supplied at construction.
 */
package com.torneno.plugins.jdbcdriver.connectedsystem;

import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.ConnectedSystemEventListener;
import com.torneno.connectedsystems.events.ConnectedSystemEvent;
import com.torneno.connectedsystems.templateframework.templates.jdbc.JdbcUtils;
import com.torneno.rdbms.datasource.DataSourceInvalidator;

public class JdbcConnectedSystemEventListener implements ConnectedSystemEventListener {

    private final DataSourceInvalidator dataSourceInvalidator;

    public JdbcConnectedSystemEventListener(DataSourceInvalidator dataSourceInvalidator) {
        this.dataSourceInvalidator = dataSourceInvalidator;
    }

    @Override
    public void handle(ConnectedSystemEvent event) {
        ConnectedSystem cs = event.getConnectedSystem();
        String integrationType = cs.getIntegrationType();
        // Only systems whose integration type JdbcUtils reports as JDBC are invalidated. Events
        // for any other system do nothing.
        if (JdbcUtils.isJdbcConnectedSystem(integrationType)) {
            dataSourceInvalidator.invalidateDataSource(cs.getUuid());
        }
    }
}
