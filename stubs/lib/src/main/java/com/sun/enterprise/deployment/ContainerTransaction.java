package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a container-transaction's trans-attribute (NotSupported, Supports, Required, RequiresNew,
 * Mandatory or Never) with its description.
 */
public class ContainerTransaction
{
    private String _transactionAttribute;
    private String _description;

    public ContainerTransaction(String transactionAttribute, String description)
    {
        _transactionAttribute = transactionAttribute;
        _description = description;
    }

    public String getTransactionAttribute() { return _transactionAttribute; }
    public String getDescription() { return _description; }
}
