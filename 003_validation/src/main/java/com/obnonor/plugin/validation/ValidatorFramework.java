/*
 * Provides one ValidatorService per client session. The static lookup caches the service in the
 * session's system container under a fixed key and creates it only when that entry is absent. The
 * service itself holds no validators; it returns the session's container registered as
 * "validator", cast to ValidatorContainer.
 */
package com.obnonor.plugin.validation;

import com.obnonor.client.ClientSession;
import com.obnonor.client.mco.AbstractMco;

public class ValidatorFramework extends AbstractMco implements ValidatorService {
    public static final int VALIDATION_FRAMEWORK_EXCEPTION_TYPE = 219;

    private static final String MCO_ID = "ValidatorService";

    public static ValidatorService getValidatorService(ClientSession clientSession) {
        ValidatorService vs = (ValidatorService) clientSession.getSystemContainer().get(MCO_ID);

        if (vs == null) {
            vs = new ValidatorFramework(clientSession);
            clientSession.getSystemContainer().put(MCO_ID, vs);
        }

        return vs;
    }

    private ClientSession _clientSession;

    /**
     * Private, so instances come only from getValidatorService, which stores each one in the
     * session before returning it.
     */
    private ValidatorFramework(ClientSession clientSession) {
        super();

        _clientSession = clientSession;
    }

    public ValidatorContainer getValidatorContainer() {
        return (ValidatorContainer) _clientSession.getContainer("validator");
    }
}
