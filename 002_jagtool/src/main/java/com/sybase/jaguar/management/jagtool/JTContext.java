/*
 * Connects the tool to a running server over IIOP and hands out its remote administration objects.
 * initialize builds an ORB from the default properties, resolves the session manager at the host
 * and port, and opens a session with the user name and password. The getters run it first when
 * needed, then create Deployment, Management and Repository once through the session by name and
 * cache them until the next initialize.
 */
package com.sybase.jaguar.management.jagtool;

import SessionManager.Manager;
import SessionManager.ManagerHelper;
import SessionManager.Session;

import com.sybase.jaguar.system.Deployment;
import com.sybase.jaguar.system.DeploymentHelper;
import com.sybase.jaguar.system.Management;
import com.sybase.jaguar.system.ManagementHelper;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class JTContext extends BaseJTContext {
	private Management			_management;
	private Session				_session;
	private Manager				_manager;
	private boolean				_initialized	= false;

	public Deployment getDeployment() {
		if (!_initialized)
			initialize();

		if (_deployment == null) {
			_deployment = DeploymentHelper.narrow(_session.create(
					"Jaguar/Deployment"));
		}

		return _deployment;
	}

	public Management getManagement() {
		if (!_initialized)
			initialize();

		if (_management == null) {
			_management = ManagementHelper.narrow(_session.create(
					"Jaguar/Management"));
		}

		return _management;
	}

	public Repository getRepository() {
		if (!isInitialized())
			initialize();

		if (_repository == null) {
			_repository = RepositoryHelper.narrow(_session.create(
					"Jaguar/Repository"));
		}

		return _repository;
	}

	public Session getSession() {
		if (!isInitialized())
			initialize();

		return _session;
	}

	/**
	 * Every cached reference is cleared first and the flag is set only at the end, so if any step
	 * throws, the next getter starts over from scratch.
	 */
	public void initialize() {
		_initialized = false;
		_orb = null;

		_manager = null;
		_session = null;
		_repository = null;
		_management = null;
		_deployment = null;

		Properties props = getDefaultORBProps();
		_orb = ORB.init(new String[] {
		}, props);

		_manager = ManagerHelper.narrow(_orb.string_to_object(
				"iiop://" + getHostName() + ":" + getPort()));

		_session = _manager.createSession(getUserName(), getPassword());

		_initialized = true;
	}

	public boolean isInitialized() {
		return _initialized;
	}
}
