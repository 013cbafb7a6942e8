/*
 * Maps JTA UserTransaction calls onto a CosTransactions Current, turning CORBA transaction
 * exceptions into JTA exceptions or IllegalStateException. The constructor keeps only its current
 * argument. Every method reaches the Current through current(), so an instance built without one
 * throws IllegalStateException from each call.
 */
package com.sybase.transaction;

import javax.transaction.HeuristicMixedException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.omg.CosTransactions.Current;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.NoTransaction;
import org.omg.CosTransactions.SubtransactionsUnavailable;

/**
 * The JTA user transaction of a bean that manages its transactions, over the transaction
 * service's CosTransactions::Current (whose statuses are numbered as JTA's).
 */
public class UserTransaction implements javax.transaction.UserTransaction
{
    /**
     * Null when the constructor was given no Current.
     */
    private Current _current;

    /**
     * user and password name the caller the transaction runs for; orb and props are not needed
     * when current is given.
     */
    public UserTransaction(boolean inServer, org.omg.CORBA.ORB orb, java.util.Properties props, String user,
        String password, Current current)
    {
        _current = current;
    }

    private Current current()
    {
        if (_current == null)
            throw new IllegalStateException("no transaction service");
        return _current;
    }

    public void begin() throws NotSupportedException, SystemException
    {
        try {
            current().begin();
        } catch (SubtransactionsUnavailable e) {
            // CosTransactions refuses a nested begin with SubtransactionsUnavailable, which JTA
            // reports as NotSupportedException.
            throw new NotSupportedException("a transaction is active");
        }
    }

    public void commit() throws RollbackException, HeuristicMixedException, SystemException
    {
        try {
            // The false argument is the report_heuristics flag of CosTransactions commit.
            current().commit(false);
        } catch (NoTransaction e) {
            throw new IllegalStateException("no transaction");
        } catch (HeuristicMixed e) {
            throw new HeuristicMixedException();
        } catch (HeuristicHazard e) {
            // JTA has no hazard exception, so a possibly mixed outcome is reported as a mixed one,
            // told apart only by its message.
            throw new HeuristicMixedException("heuristic hazard");
        } catch (org.omg.CORBA.TRANSACTION_ROLLEDBACK e) {
            // A rollback during commit arrives as a CORBA system exception and becomes JTA's
            // checked RollbackException.
            throw new RollbackException(e.toString());
        }
    }

    public void rollback() throws SystemException
    {
        try {
            current().rollback();
        } catch (NoTransaction e) {
            throw new IllegalStateException("no transaction");
        }
    }

    public void setRollbackOnly() throws SystemException
    {
        try {
            current().rollback_only();
        } catch (NoTransaction e) {
            throw new IllegalStateException("no transaction");
        }
    }

    public int getStatus() throws SystemException
    {
        // The enum's int value is returned as it is, which is correct only because the statuses
        // are numbered as JTA's Status constants.
        return current().get_status().value();
    }

    public void setTransactionTimeout(int seconds) throws SystemException
    {
        current().set_timeout(seconds);
    }
}
