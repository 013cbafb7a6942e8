package com.sybase.jaguar.management.jagtool;

import com.sybase.jaguar.system.Deployment;
import com.sybase.jaguar.system.DeploymentHelper;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.util.JSystem;

import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * @see JTContext
 */

public class LocalJTContext extends BaseJTContext {
	private boolean	_initialized	= false;

	public LocalJTContext(String serverName) throws ClassNotFoundException {
		JSystem.setLocalServerName(serverName);

		// Fails on a client-only installation, where the repository
		// implementation is not available.
		Class.forName("com.sybase.CORBA.idl.RepositoryImpl");
	}

	public Deployment getDeployment() {
		if (!_initialized)
			initialize();

		if (_deployment == null) {
			_deployment = DeploymentHelper.narrow(_orb.string_to_object(
					"pseudo://java/com.sybase.jaguar.deployment/Jaguar/Deployment"));
		}

		return _deployment;
	}

	public Repository getRepository() {
		if (!isInitialized())
			initialize();

		if (_repository == null) {
			_repository = RepositoryHelper.narrow(_orb.string_to_object(
					"pseudo://java/com.sybase.CORBA.idl/Jaguar/Repository"));

		}

		return _repository;
	}

	public void initialize() {
		_initialized = false;
		_orb = null;
		_repository = null;
		_deployment = null;

		Properties props = getDefaultORBProps();
		_orb = ORB.init(new String[] {
		}, props);

		_initialized = true;
	}

	public boolean isInitialized() {
		return _initialized;
	}

	/**
	 * Returns true unless this system property is set, whatever its value.
	 */
	public boolean serverExists() {
		return System.getProperty("com.sybase.jaguar.local.NoSuchServer") == null;
	}
}
