/*
 * Wraps a subclass's fetchRemote so that fetch never throws: it first checks canRequest, then
 * turns any exception into an error stored in the returned Fae. Fetch failures and network
 * exceptions become WrappedDataException logged at debug level; anything else becomes
 * ConnectorException logged as an error.
 */
package com.ixredex.base.connector;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Abstract datasource implementation.
 * <p/>
 * Fetches remote data only when a request is possible and stores errors in the returned {@link Fae}.
 */
public abstract class AbstractDataSource implements DataSource {
    private static final Logger LOG = Logs.getLogger(AbstractDataSource.class);

    protected final AgendaApplication context;

    protected AbstractDataSource(AgendaApplication context) {
        this.context = context;
    }

    @Override
    public synchronized Fae fetch() {
        Fae fae;
        if (canRequest()) {
            try {
                fae = fetchRemote();
            } catch (Exception e) {
                // Subclasses of FetchException, such as OfflineException and ResponseException,
                // also match here.
                if (e instanceof FetchException
                        || e instanceof UnknownHostException
                        || e instanceof SocketException
                        || e instanceof SocketTimeoutException) {
                    fae = new Fae(new WrappedDataException(e));
                    LOG.debug("getFae() {}", e);
                } else {
                    LOG.error("getData() ", e);
                    fae = new Fae(new ConnectorException(e));
                }
            }
        } else {
            fae = new Fae(new NoNetworkException());
        }
        return fae;
    }

    /**
     * Subclasses may override this to skip or change the screen and network check.
     */
    protected boolean canRequest() {
        return DataUtils.canRequestRemoteData(context);
    }

    protected abstract Fae fetchRemote() throws Exception;
}
