package com.sybase.jdbc2.jdbc;

/**
 * Stand-in for the database vendor's pooled-connection data source (see SybDataSource).
 */
public class SybConnectionPoolDataSource extends SybDataSource
{
}
