package com.sybase.jdbc2.jdbc;

/**
 * Stand-in for the database vendor's XA data source (see SybDataSource).
 */
public class SybXADataSource extends SybDataSource
{
}
