package com.obnonor.plugin.data;

import com.obnonor.client.ClientSession;

/**
 * Hands out the data service of a session.
 */
public class DataServiceFactory
{
    private static final String MCO_ID = "DataService";

    /**
     * The first call for a session creates the service and stores it in the system container under
     * MCO_ID; later calls return the stored one.
     */
    public static synchronized DataService getDataService(ClientSession clientSession)
    {
        DataService ds = (DataService) clientSession.getSystemContainer().get(MCO_ID);

        if (ds == null)
        {
            ds = new DataFramework(clientSession);
            clientSession.getSystemContainer().put(MCO_ID, ds);
        }

        return ds;
    }
}
