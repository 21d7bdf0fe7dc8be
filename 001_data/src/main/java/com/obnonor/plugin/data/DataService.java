package com.obnonor.plugin.data;

import com.obnonor.plugin.data.datasource.DataSourceContainer;
import com.obnonor.plugin.data.formatter.Formatter;
import com.obnonor.plugin.data.formatter.FormatterContainer;

/**
 * Gives access to the data sources and formatters of a client session.
 */
public interface DataService
{
    public DataSourceContainer getDataSourceContainer();

    public FormatterContainer getFormatterContainer();

    /**
     * @param id the id the formatter was registered under.
     * @return the formatter, or null when none has that id.
     */
    public Formatter getFormatter(String id);
}
