/*
 * Copies the settings of one web component descriptor onto a JServlet as string properties, and
 * tries to make sure each role linked from its security role references exists in the servlet's
 * repository. A caller sets the target servlet first, then calls a setWebComponentProps variant,
 * which runs readWebComponentProperty. Creating roles is a side effect of building the
 * role-reference property. The caller supplies the rolesCreated set and the status dialog, so
 * several readers can share one set and skip roles that were already handled.
 */
package com.sybase.jaguar.importer;

import com.sun.enterprise.deployment.RoleReference;
import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.management.JRole;
import com.sybase.jaguar.management.JServlet;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import org.apache.tomcat.deployment.InitializationParameter;
import org.apache.tomcat.deployment.JspDescriptor;
import org.apache.tomcat.deployment.ServletDescriptor;
import org.apache.tomcat.deployment.WebComponentDescriptor;
import org.apache.tomcat.deployment.WebDescriptor;

public class JWebCompDescriptorReader implements JWebComponentProps, JagPropStrings  {


     /**
      * Target servlet that receives the properties; it stays null until setJagWebComponent or
      * setWebComponentProps(JServlet) sets it.
      */
     JServlet _webcomp = null;
     WebComponentDescriptor _descriptor = null;

     /**
      * Role names already matched to or created as repository roles; a link found in this set
      * touches neither the repository nor the dialog.
      */
     protected Set rolesCreated;
     protected JStatusDialogInterface dialog;

     public JWebCompDescriptorReader(WebComponentDescriptor descr, Set rolesCreated, JStatusDialogInterface dialog)

     {

          _descriptor = descr;
          this.rolesCreated=rolesCreated;
          this.dialog=dialog;

     }
     /**
      * Checks first, so an existing name raises DuplicateElementException instead of adding a
      * second role.
      */
     public void addRole(JEntity entity, String roleName, String description)
         throws DuplicateElementException, JException

	{

		if(checkRoleExists(entity, roleName))
				throw new DuplicateElementException();

      	JRole role = new JRole(roleName,entity.getRepository() );
      	role.setDescription(description);
         	entity.getRepository().addRole((JRole)role);

  	} // Add a new Role
    public boolean checkRoleExists(JEntity entity, String roleName)
      {
                JRole role = entity.getRepository().getRole(roleName);
                if(role == null)
                            return false;
                return true;
       }
	/**
	 * Builds name=...,description=...,url-pattern=... and a null name or description appears as
	 * the text null. With patterns /a and /b the last field reads /a/b, because readURLPatterns
	 * joins patterns with no separator.
	 */
	public String getUrlMapping()
    {
		String props = "";
        props += "name" + "=";
        props += _descriptor.getName();
        props += "," + "description" + "=";
        props += _descriptor.getDescription();
        props += "," + "url-pattern" + "=";
        props += readURLPatterns(_descriptor);

        return props;
	}
	private String readInitializationParameters(WebComponentDescriptor webComp)
     {
        Properties props = new Properties();
        Enumeration en = webComp.getInitializationParameters();
        while(en.hasMoreElements())
        {
                InitializationParameter ip = (InitializationParameter) en.nextElement();
                // Each parameter becomes its own table, used as both key and value, so two
                // parameters with equal name, value and description collapse into one entry. A
                // null field makes Hashtable.put throw NullPointerException.
                Hashtable itable = new Properties();
                itable.put("name",ip.getName());
                itable.put("value",ip.getValue());
                itable.put("description",ip.getDescription());
                props.put (itable, itable);
        }
        return Props.convertS(props);
	}

	/**
	 * Serializes each reference as name, description and link, and as a side effect resolves the
	 * link to a repository role, reporting the outcome on the dialog.
	 */
	private String readSecurityRoleReferenceProperty()
    {
        Properties props = new Properties();
        Enumeration en = _descriptor.getSecurityRoleReferences();
        while(en.hasMoreElements())
        {
                RoleReference rr = (RoleReference) en.nextElement();
                Hashtable itable = new Properties();
                String rolename = rr.getRolename();
                String description = rr.getDescription();
                WebDescriptor webd = rr.getSecurityRoleLink();
                String link = webd.getName();
                String linkDesc=webd.getDescription();
                itable.put("name",rolename);
                itable.put("description",description);
                itable.put("link",link);
                props.put (itable, itable);


                // A link joins rolesCreated only when the role already existed or was just
                // created; after a failure it stays out, so a later reference with the same link
                // tries again.
                if( !rolesCreated.contains(link))
                    {
                        if (checkRoleExists(_webcomp, link))
                        {
                            rolesCreated.add(link);
                            dialog.addConsoleMsg("\nWARNING: Security Role '"+link+"' mapped to already existing Jaguar Role by the same name. You can change the mapping if desired using Jaguar Manager \n");
                        }
                        else
                            {
                                try
                                {
                                    addRole(_webcomp, link,linkDesc);
                                    rolesCreated.add(link);
                                    dialog.addConsoleMsg("\nWARNING: Security Role '"+link+"' mapped to a new Jaguar Role by the same name. You can change the mapping if desired using Jaguar Manager \n");

                                }
                                 catch (JException jexp)
                                 {
                                                JIDebug.logmsgL3("Jcomp.addRole threw JException");
                                                dialog.addConsoleMsg("\nWARNING: Security Role '"+link+"' could not be created as a Jaguar Role. You can create it or change the mapping using Jaguar Manager \n");
                                            }
                                catch (DuplicateElementException de)
                                {
                                                // Only a debug message is logged here; no dialog
                                                // message is shown and the link is not recorded.
                                                JIDebug.logmsgL3("Jcomp.addRole threw Duplicate Element Exception");
                                            }
                                        }
                    }

        }
        return Props.convertS(props);
	}
	private String readURLPatterns(WebComponentDescriptor webComp)
    {
        String pattern2url="";
        Enumeration en = webComp.getUrlPatterns();
        while(en.hasMoreElements())
        {
                    pattern2url += (String)en.nextElement();
        }
        return pattern2url;
	}

	/**
	 * All fields are read and logged first; properties are written only when decompress_war is
	 * false, so the readWebComponentProps path only logs.
	 */
	private void readWebComponentProperty(boolean decompress_war)
    {

        Enumeration iParam = _descriptor.getInitializationParameters();
        Enumeration urlPatterns = _descriptor.getUrlPatterns();
        int loadOnStartUp = _descriptor.getLoadOnStartUp();
        Enumeration secrolerefs = _descriptor.getSecurityRoleReferences();
		String largeIcon  = _descriptor.getLargeIconUri();
		String smallIcon  = _descriptor.getSmallIconUri();
		String description  = _descriptor.getDescription();
        JIDebug.logmsgL3("JWebCompDescriptorReader smallIcon "+ smallIcon);
        JIDebug.logmsgL3("JWebCompDescriptorReader largeIcon "+ largeIcon);
        JIDebug.logmsgL3("JWebCompDescriptorReader description "+ description);
        if (!decompress_war)
            {

			_webcomp.setProperty("com.sybase.jaguar.servlet.large-icon", largeIcon);
			_webcomp.setProperty("com.sybase.jaguar.servlet.small-icon", smallIcon);
            _webcomp.setProperty("com.sybase.jaguar.servlet.description", description);

        	// A value of -1 means none, so no property is written; a value of 0 is written as "0".
        	if ( loadOnStartUp != -1)
            {
                _webcomp.setProperty("com.sybase.jaguar.servlet.load-on-startup", ((Integer)new Integer(loadOnStartUp)).toString());
                JIDebug.logmsgL3("JWebCompDescriptorReader loadOnStartup not -1"+ loadOnStartUp );

            }
      		_webcomp.setProperty("com.sybase.jaguar.servlet.large-icon", largeIcon);
      		_webcomp.setProperty("com.sybase.jaguar.servlet.large-icon", largeIcon);


    		// Any descriptor that is not a JSP descriptor is cast to ServletDescriptor, which
    		// throws ClassCastException for any other type.
    		if ( _descriptor instanceof JspDescriptor)

                {
                    JspDescriptor spDesc = (JspDescriptor)_descriptor;
      				_webcomp.setProperty("com.sybase.jaguar.servlet.jsp-file",  spDesc.getJspFileName());
                }

        	else
            {
                ServletDescriptor sDesc = (ServletDescriptor)_descriptor;
      			_webcomp.setProperty("com.sybase.jaguar.servlet.java.class",  sDesc.getClassName());
            }
      		_webcomp.setProperty("com.sybase.jaguar.servlet.init-param", readInitializationParameters(_descriptor));
      		// Building this value may add roles to the repository through _webcomp.
      		_webcomp.setProperty("com.sybase.jaguar.servlet.security-role-refs", readSecurityRoleReferenceProperty());
        }

    }



    /**
     * Passes true, so no properties are written.
     */
    public void readWebComponentProps() throws JException
	{
			setWebComponentProps(true);
	}
	public void setJagWebComponent(JServlet web)
    {
        _webcomp = web;
    }
	/**
	 * Needs _webcomp set beforehand, since every property write goes to it.
	 */
	public void setWebComponentProps() throws JException
	{
			setWebComponentProps(false);
	}
	public void setWebComponentProps(JServlet web) throws JException
	{
        _webcomp = web;
        setWebComponentProps(false);
	}
	public void setWebComponentProps(boolean decompress_war) throws JException
	{
        	readWebComponentProperty(decompress_war);
	}

}
