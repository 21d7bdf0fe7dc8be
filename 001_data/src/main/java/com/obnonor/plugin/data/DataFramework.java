/*
 * Builds one data source container and one formatter container for the given session when
 * constructed, and hands both out through the DataService methods; getFormatter only forwards to
 * the formatter container, so its answer is whatever that container holds under the id.
 */
package com.obnonor.plugin.data;

import com.obnonor.client.ClientSession;
import com.obnonor.client.mco.AbstractMco;
import com.obnonor.plugin.data.datasource.DataSourceContainer;
import com.obnonor.plugin.data.formatter.Formatter;
import com.obnonor.plugin.data.formatter.FormatterContainer;

/**
 * The data service of one session: it holds the session's data source and formatter containers.
 */
public class DataFramework extends AbstractMco implements DataService
{
    private DataSourceContainer _dataSourceContainer;
    private FormatterContainer _formatterContainer;

    /**
     * Package-private: DataServiceFactory creates it and keeps one per session in the system
     * container.
     */
    DataFramework(ClientSession clientSession)
    {
        super();

        _dataSourceContainer = new DataSourceContainer(clientSession);
        _formatterContainer = new FormatterContainer(clientSession);
    }

    public DataSourceContainer getDataSourceContainer()
    {
        return _dataSourceContainer;
    }

    public FormatterContainer getFormatterContainer()
    {
        return _formatterContainer;
    }

    public Formatter getFormatter(String id)
    {
        return _formatterContainer.getFormatter(id);
    }
}
