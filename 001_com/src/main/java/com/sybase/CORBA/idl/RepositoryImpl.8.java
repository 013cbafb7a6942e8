package com.sybase.CORBA.idl;
import com.sybase.jaguar.system.LookupError;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class RepositoryImpl
{
    /**
     * Maps key type names to Java key types for EJB output. It is read only in
     * deriveComponentStuff.
     */
    private static Hashtable _ejbKey = new Hashtable();//keytypes for ejb
    /////////////////////////
    ///private utilities/////
    /////////////////////////
    private void setDefault(Properties properties, String key, String value)
    {
        // Both a missing key and an empty value count as unset. A non-String value would make the
        // cast throw.
        String current = (String)properties.get(key);
        if (current == null || current.equals(""))
            properties.put(key, value);
    }
    
    /**
     * Returns "" rather than the whole name when there is no slash, so "x/y/Z" gives "Z" and "Z"
     * gives "".
     */
    private String afterLastSlash(String name)
    {
        int slash = name.lastIndexOf('/');
        if (slash == -1)
            return "";
        return name.substring(slash + 1);
    }

    /////////////////////////
    //derived properties/////
    /////////////////////////
    private void deriveComponentStuff(Properties properties)
    {
        Options options = Definition._options;
        Hashtable methods = MethodProps.getMethods(properties);
        Hashtable methodFlags = new Hashtable();
        String compName = properties.getProperty("com.sybase.jaguar.component.name", "").trim();
        String compType = properties.getProperty("com.sybase.jaguar.component.type", "").trim();
        String model = properties.getProperty("com.sybase.jaguar.component.model", "com").trim();
        String context = properties.getProperty("com.sybase.jaguar.component.context", "").trim();
        String control = properties.getProperty("com.sybase.jaguar.component.control", "").trim();
        String key = global(properties.getProperty("com.sybase.jaguar.component.key", ""));
        String ps = properties.getProperty("com.sybase.jaguar.component.ps", "none").trim();
        boolean stateless = properties.getProperty("com.sybase.jaguar.component.stateless", "false").trim().equals("true");
        boolean transient_ = properties.getProperty("com.sybase.jaguar.component.transient", "false").trim().equals("true");
        boolean parallel_ = properties.getProperty("com.sybase.jaguar.component.auto.failover", "false").trim().equals("true");
        
        // A key or a persistent store forces stateful before the EJB control is chosen. This means
        // a bean with ps set and no key becomes StatefulSessionBean.
        if (!key.equals("") || !ps.equals("none"))
            stateless = false;
        
        ////////////////////
        //defaults  and validation
        ////////////////////
        if (compType.equals("ejb"))
            model = "ejb";
        // A non-EJB component with a JaguarEJB bean control is moved to the cts model. The control
        // step below then replaces that control with CtsComponents::ObjectControl.
        if (!compType.equals("ejb") && control.startsWith("JaguarEJB::") && (control.indexOf("EntityBean") != -1 || control.indexOf("SessionBean") != -1))
            model = "cts";
        if (compType.equals("cpp"))
        {
            String cpp_class = properties.getProperty("com.sybase.jaguar.component.cpp.class", "").trim();
            String cpp_library = properties.getProperty("com.sybase.jaguar.component.cpp.library", "").trim();
            if (cpp_class.equals(""))
                properties.put("com.sybase.jaguar.component.cpp.class", afterLastSlash(compName) + "Impl");
            if (cpp_library.equals(""))
                properties.put("com.sybase.jaguar.component.cpp.library", "lib_" + compName.replace('.', '_').replace('/', '_'));
        }


        // This must run before the key and ps test so that an mts component with a key or store
        // also becomes cts.
        if (model.equals("mts"))     
            model = "com";
        
       
        //models
        if (model.equals("com") && (!key.equals("") || !ps.equals("none")))
            model = "cts"; 
        
        // The model is written back here, before the control, persistence and context steps that
        // depend on it.
        properties.put("com.sybase.jaguar.component.model", model);

        //control      
        if (model.equals("cts") && (control.equals("") || control.startsWith("JaguarCOM") || control.startsWith("JaguarEJB")))
        {
            control = "CtsComponents::ObjectControl";
            properties.put("com.sybase.jaguar.component.control", control);
        }
        if (model.equals("ejb"))
        {
            // Only these three controls are kept. Any other control is chosen from the key, and
            // from stateless as already forced above.
            if (!control.equals("JaguarEJB::EntityBean") &&
                !control.equals("JaguarEJB::StatelessSessionBean") &&
                !control.equals("JaguarEJB::StatefulSessionBean") )
            {
                if (key.equals(""))
                    control = stateless ? "JaguarEJB::StatelessSessionBean" : "JaguarEJB::StatefulSessionBean";
                else
                    control = "JaguarEJB::EntityBean";
                properties.put("com.sybase.jaguar.component.control", control);
            }
                
            // An entity bean is never stateless or transient.
            if (control.equals("JaguarEJB::EntityBean"))
                stateless = transient_ = false;
            else if (control.equals("JaguarEJB::StatefulSessionBean"))
            {
                stateless = false;
                // A stateful session bean with no store becomes transient.
                if (ps.equals("none"))
                {
                    if (!transient_)
                        transient_ = true;
                }
            }
            else if (control.equals("JaguarEJB::StatelessSessionBean"))
            {
                stateless = true;
                transient_ = false;
            }
        }

        // Auto failover turns transient off after the EJB rules have run. A stateful session bean
        // with no store therefore ends up non-transient, and then gets "serialize" below.
        if (parallel_)
        {
            if (transient_)
                transient_ = false;
        }
                
        //persistent state store
        if (control.equals("JaguarEJB::EntityBean") && ps.equals("none"))
        {
            // An entity bean with no store is given the component store.
            ps = "component";
            properties.put("com.sybase.jaguar.component.ps", ps);
        }
        if (!transient_ && control.equals("JaguarEJB::StatefulSessionBean") && ps.equals("none"))
        {
            ps = "serialize";
            properties.put("com.sybase.jaguar.component.ps", ps);
        }

        //context        
        if (context.equals("") && (control.equals("CtsComponents::ObjectControl") || (model.equals("ejb") && !control.equals("JaguarEJB::ServerBean"))))
            properties.put("com.sybase.jaguar.component.context", "CtsComponents::ObjectContext");
                    
        //stateless
        properties.put("com.sybase.jaguar.component.stateless", stateless ? "true" : "false");
        properties.put("com.sybase.jaguar.component.transient", transient_ ? "true" : "false");


        ////////////////////////////
        //Remote 
        ////////////////////////////
        Definition remote_def = null;
        String component_ids = "";
        String interfaces = properties.getProperty("com.sybase.jaguar.component.interfaces", "").trim();
        if (interfaces.equals(""))
            interfaces = slash2("::", compName.replace('.', '/'));
        String remote = properties.getProperty("com.sybase.jaguar.component.remote", "").trim();
        if (!remote.equals("") && interfaces.indexOf(remote) == -1)
            interfaces += (interfaces.equals("") ? "" : ",") + remote;
        interfaces = dot2("::", interfaces);
        String l_interfaces = "";                
        // A failing interface is printed and skipped. Only interface definitions reach the ids and
        // the rewritten list, and the first one becomes the remote when none was given.
        for (StringTokenizer toker = new StringTokenizer(interfaces, ","); toker.hasMoreTokens();)
        {
            String interface_ = global(toker.nextToken());
            try
            {
                deriveInterface(interface_, remote.equals(interface_) ? "Component " + compName + " Remote Interface" : "");
                Dependency.lazyIDL(interface_);   
                Definition definition = Definition.namesGet(interface_);
                if (definition != null && definition instanceof InterfaceDef)
                {
                    component_ids = getIds((InterfaceDef)definition, component_ids); 
                    l_interfaces  += (l_interfaces.equals("") ? "" : ",") + definition.globalName();
                    if (remote.equals(""))
                        remote = interface_;
                    if (remote.equals(interface_))
                        remote_def = definition;
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        // The interfaces property is rewritten to hold only the resolved interfaces, in global
        // form.
        properties.put("com.sybase.jaguar.component.remote", remote);
        properties.put("com.sybase.jaguar.component.interfaces", l_interfaces);  
        properties.put("com.sybase.jaguar.component.ids", component_ids);  
  
        // Home, state, keys and method flags are handled only when the remote resolved to an
        // interface. Otherwise the method properties are not rewritten.
        if (!remote.equals("") && remote_def != null)
        {
            ////////////////////////////
            //Home 
            ////////////////////////////
            Definition home_def = null;
            String home_ids = "";
            String home = properties.getProperty("com.sybase.jaguar.component.home", "").trim();
            // The com model gets no default home; other models use remote plus "Home", so
            // Pkg::Comp gives Pkg::CompHome.
            if (home.equals("") && !model.equals("com"))
            {
                home = remote + "Home";
            }              
            // Only the first home interface that resolves becomes home_first and home_def, and
            // only it receives create and findByPrimaryKey.
            String home_first = null;
            home = dot2("::", home);
            String l_home = "";                                                       
            for (StringTokenizer toker = new StringTokenizer(home, ","); toker.hasMoreTokens();)
            {
                String interface_ = global(toker.nextToken());
                try
                {
                    deriveInterface(interface_, "<!-- home --> Component " + compName + " Home Interface");
                    Dependency.lazyIDL(interface_);   
                    Definition definition = Definition.namesGet(interface_);
                    if (definition != null && definition instanceof InterfaceDef)
                    {
                        home_ids = getIds((InterfaceDef)definition, home_ids); 
                        l_home += (l_home.equals("") ? "" : ",") + definition.globalName();
                        if (home_first == null)
                            home_first = interface_;                   
                        if (home_first != null && home_first.equals(interface_))
                            home_def = definition;
                    }
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }            
            properties.put("com.sybase.jaguar.component.home", l_home);
            properties.put("com.sybase.jaguar.component.home.ids", home_ids);
            

            ////////////////////////////
            //automatic persistence
            ////////////////////////////
            if (ps.equals("automatic"))
            {
                try 
                {
                    //ensure persistent state type
                    String ps_state = global(properties.getProperty("com.sybase.jaguar.component.state", "").trim());
                    setStorage(compName, properties);
                    
                    //ensure methods
                    String ps_state_gs = properties.getProperty("com.sybase.jaguar.component.state.gs", "").trim();
                    boolean idlPublic = false;
                    if (ps_state_gs.startsWith("[public]"))
                    {
                        // 8 is the length of "[public]".
                        ps_state_gs = ps_state_gs.substring(8).trim();
                        idlPublic = true;
                    }
                    
                    // The gs value is "get,set" with an optional [public] prefix. For example,
                    // empty gives getState,setState, "getData" gives getData,setData, and "fetch"
                    // gives fetch,setState.
                    int i = ps_state_gs.indexOf(",");
                    String ps_state_get = i != -1 ? ps_state_gs.substring(0, i).trim() : ps_state_gs;
                    String ps_state_set = i != -1 ? ps_state_gs.substring(i + 1).trim() : "";
                    if (ps_state_get.equals(""))
                        ps_state_get = "getState";
                    if (ps_state_set.equals(""))
                        if (ps_state_get.startsWith("get"))
                            ps_state_set = "set" + ps_state_get.substring(3);
                        else
                            ps_state_set = "setState";
                    properties.put("com.sybase.jaguar.component.state.gs", (idlPublic ? "[public]" : "") + ps_state_get + "," + ps_state_set );

                    //remove mapped methods from idl if not public
                    boolean regenerate = false;
                    // The get operation's return type overrides the configured state type. When
                    // the methods are not public, both operations are removed from the remote and
                    // its IDL is regenerated once.
                    Definition definition = Definition.namesGet(remote + "::" + ps_state_get);
                    if (definition != null && definition instanceof OperationDef)
                    {
                        OperationDef operation = (OperationDef)definition;
                        if (operation._return._type != null)
                            ps_state = operation._return._type.globalName();
                        if (!idlPublic)
                        {
                            definition.remove();
                            regenerate = true;
                        }
                    }
                    definition = Definition.namesGet(remote + "::" + ps_state_set);
                    if (definition != null && definition instanceof OperationDef)                  
                        if (!idlPublic)
                        {
                            definition.remove();
                            regenerate = true;
                        }
                    if (regenerate)
                        remote_def.generateIDL();
                        
                    //ensure state structure
                    if (ps_state.equals(""))
                        ps_state = remote + "State";
                    if (Definition._builtin.get(ps_state) == null)
                    {
                        Dependency.lazyIDL(ps_state);
                        if (Definition.namesGet(ps_state) == null)
                        {
                            defineIDL(ps_state, 
                                      "/**\n" +
                                      " ** Component " + compName + " Persistent State.\n" +
                                      " **/\n" +
                                      "struct " + unscoped(ps_state) + "{};");
                        }  
                    }                        
                    properties.put("com.sybase.jaguar.component.state", ps_state);
                    properties.put("com.sybase.jaguar.component.state.tc", Definition.tc(ps_state));
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }
            else
            {
                //remove state properties if present
                properties.remove("com.sybase.jaguar.component.state");
                properties.remove("com.sybase.jaguar.component.state.tc");
                properties.remove("com.sybase.jaguar.component.state.gs");
            }
            
            //persistence
            if (!ps.equals("generated"))
                properties.remove("com.sybase.jaguar.component.ps.class");
                
            // The serialize store is kept only for stateful session beans; any other control falls
            // back to none.
            if (ps.equals("serialize") && !control.equals("JaguarEJB::StatefulSessionBean"))
            {
                ps = "none";
                properties.put("com.sybase.jaguar.component.ps", ps);
            }        
            if (ps.equals("serialize"))
                setStorage(compName, properties);

            ////////////////////////////
            //EJB extras 
            ////////////////////////////
            properties.put("com.sybase.jaguar.component.key", key);
            String ejb_remote = "";
            String ejb_home = "";
            // Both values are cleared first, so no earlier value remains when there is no home
            // definition.
            properties.put("com.sybase.jaguar.component.ejb.remote", "");
            properties.put("com.sybase.jaguar.component.ejb.home", "");
            if (home_def != null)
            {
                try
                {
                    // These fields live on the shared Definition._options. They are reset to null
                    // and false in finally even when a type lookup throws.
                    options.ejb = true;
                    options.generator = new JavaGenerator();
                    
                    //key
                    String ejb_key = "";
                    
                    Definition def_key = null;
                    if (!key.equals(""))
                    {
                        Dependency.lazyIDL(key, true);
                        def_key = Definition.namesGet(key);
                    }  
                    if (def_key != null)
                    {
                        Definition de_aliased = def_key.unalias();
                        // The key is looked up by its unaliased global name, or by the raw key
                        // when no definition exists. A miss generates the type, and the last
                        // resort is java.lang.Object.
                        ejb_key = (String)_ejbKey.get(de_aliased.globalName());
                        if (ejb_key == null)
                            ejb_key = de_aliased.type(options, 0, null);
                    }
                    else
                        ejb_key = (String)_ejbKey.get(key);
                    if (ejb_key == null)
                        ejb_key = "java.lang.Object";                   

                    //interface
                    ejb_home   = home_def.type(options, 0, null);
                    ejb_remote = remote_def.type(options, 0, null);
                    properties.put("com.sybase.jaguar.component.ejb.remote", ejb_remote);
                    properties.put("com.sybase.jaguar.component.ejb.home", ejb_home);
                    properties.put("com.sybase.jaguar.component.ejb.key", ejb_key);   
                    setDefault(properties, "com.sybase.jaguar.component.ejb.keys", "java.util.Enumeration");
                }
                finally
                {
                    options.generator = null;
                    options.ejb = false;
                }
            }

            ////////////////////////////
            //keys and lists 
            ////////////////////////////
            try
            {
                // With no key, every key-related property is removed, including the EJB ones set
                // above.
                if (key.equals(""))
                {
                    //remove keys if present!
                    properties.remove("com.sybase.jaguar.component.key.tc");
                    properties.remove("com.sybase.jaguar.component.keys");
                    properties.remove("com.sybase.jaguar.component.list");
                    properties.remove("com.sybase.jaguar.component.ejb.key");
                    properties.remove("com.sybase.jaguar.component.ejb.keys");
                }
                else
                {
                    //ensure key type
                    properties.put("com.sybase.jaguar.component.key.tc", Definition.tc(key));
                    String keys = global(properties.getProperty("com.sybase.jaguar.component.keys", "").trim());
                    String list = global(properties.getProperty("com.sybase.jaguar.component.list", "").trim());
                    
                    //ensure keys
                    if (keys.equals(""))
                        keys = remote + "Keys";
                    Dependency.lazyIDL(keys, true);
                    Definition definition = Definition.namesGet(keys);
                    // An existing sequence of the key type is kept, and so is any result-set
                    // definition. Anything else is redefined as a typedef.
                    if ( !(definition != null && definition instanceof SequenceDef) || 
                         !(((SequenceDef)definition)._element.unalias().globalName().equals(key)) )
                        if (!(definition != null && definition.isResultSet()))
                            defineIDL(keys, "typedef sequence < " + key + " > " + unscoped(keys) + ";");

                    //ensure list
                    if (list.equals(""))
                        list = remote + "List";
                    Dependency.lazyIDL(list, true);
                    definition = Definition.namesGet(list);
                    if ( definition == null || !(definition instanceof SequenceDef) || 
                         !(((SequenceDef)definition)._element.unalias().globalName().equals(remote)) )
                        defineIDL(list, "typedef sequence < ::" + remote + " > " + unscoped(list) + ";");
                    
                }
                
                if (!key.equals("")) //getPrimaryKey() method.
                {
                    String getKey = remote + "::getPrimaryKey";
                    String[][] parameters = null;
                    // A LookupError means the operation is missing. The empty array fails the
                    // check and forces the definition.
                    try { parameters = parameters(getKey); }
                    catch (LookupError e) { parameters = new String[0][]; }
                    // Parameter rows are [mode, type] with the return first. getPrimaryKey must
                    // have exactly one row, returning the key type.
                    if (parameters.length != 1 || !parameters[0][0].equals("return") || !parameters[0][1].equals(key))
                        defineIDL(getKey, key + " getPrimaryKey();" );
                }                

                if (!model.equals("com")) //remove() method.
                {
                    String remove = remote + "::remove";
                    String[][] parameters = null;
                    // remove() is added only when the lookup fails. An existing remove with any
                    // signature is kept.
                    try { parameters = parameters(remove); }
                    catch (LookupError e) { parameters = null; }
                    if (parameters == null)
                        defineIDL(remove, "void remove() raises (CtsComponents::RemoveException);" );
                }                

                // create() is ensured only when there is no key, or when the store is automatic.
                if (home_first != null && (key.equals("") || ps.equals("automatic"))) //create() method.
                {
                    String create = home_first + "::create";
                    Definition definition = Definition.namesGet(home_first);
                    if (definition != null)
                    {
                        String[][] parameters = null;
                        // The home marker written by deriveInterface above shows this definition
                        // was already prepared. Without it, the home property is set and the IDL
                        // regenerated before the members are read.
                        if (definition._comment.indexOf("<!-- home -->") == -1)
                        {
                            setProperty(definition, "home", null);
                            generateIDL(definition);
                        }
                        // If several operations start with "create", the last one found is the
                        // signature checked. Only when none exists is "create" itself looked up.
                        for (List iter = definition._members; !iter.isEmpty(); iter = iter.tail())
                            if (iter.head() instanceof OperationDef)
                            {
                                OperationDef def = (OperationDef)iter.head();
                                if (def._name.startsWith("create"))
                                    parameters = parameters(home_first + "::" + def._name);
                            } 
                        if (parameters == null)
                            try { parameters = parameters(create); }
                            catch (LookupError e) { parameters = new String[0][]; }
                        String in = "";
                        if (ps.equals("automatic") && !key.equals("")) 
                            in = "in " + key + " primaryKey";
                        // The first row must return the remote. With automatic persistence and a
                        // key, there must be exactly one more row, "in" of the key type. Otherwise
                        // create is redefined.
                        if (parameters.length == 0 ||
                            !parameters[0][0].equals("return") ||
                            !parameters[0][1].equals(remote) ||
                            (!in.equals("") &&
                                (parameters.length != 2 ||
                                 !parameters[1][0].equals("in") ||
                                 !parameters[1][1].equals(key))) )
                            defineIDL(create, "::" + remote + " create(" + in + ") raises (CtsComponents::CreateException);" );
                    }
                }                
                
                if (home_first != null && !key.equals("")) //findByPrimaryKey() method.
                {
                    String findByPrimaryKey = home_first + "::findByPrimaryKey";
                    String[][] parameters = null;
                    try { parameters = parameters(home_first + "::findByPrimaryKey"); }
                    catch (LookupError e) { parameters = new String[0][]; }
                    if (parameters.length != 2 ||
                        !parameters[0][0].equals("return") ||
                        !parameters[0][1].equals(remote) ||
                        !parameters[1][0].equals("in") ||
                        !parameters[1][1].equals(key))
                    {
                        String in = "in " + key + " primaryKey";
                        defineIDL(findByPrimaryKey, "::" + remote + " findByPrimaryKey(" + in + ") raises (CtsComponents::FinderException);" );
                    }
                }                
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }

            //////////////////////////////
            //ensure method specific props  
            /////////////////////////////
            try
            {
                // Entries starting with "!" name control operations and are looked up in
                // _controlNames, not _names. They are collected in deferred under lower-cased
                // names so the second loop can match case-insensitively.
                String[] component_one_ways = operations(compName);
                Hashtable deferred = new Hashtable();
                for (int i = 0; i < component_one_ways.length; i++)
                {
                    String key_ = component_one_ways[i];
                    Definition definition = null;
                    if (key_.startsWith("!"))
                    {
                        key_ = Definition.namesKey(key_.substring(1));
                        definition = (Definition)Definition._controlNames.get(key_);
                        deferred.put(definition._name.toLowerCase(), definition);
                    }
                    else
                    {
                        key_ = Definition.namesKey(key_);
                        Dependency.lazyIDL(component_one_ways[i]);
                        definition = (Definition)Definition._names.get(key_);
                    }
                    if (definition != null && definition instanceof OperationDef)
                    {
                        OperationDef def = (OperationDef)definition;
                        Properties method_props = (Properties)methods.get(def._name);
                        if (method_props == null)
                            method_props = new Properties();
                        // Every processed operation is recorded, including ones with no stored
                        // properties, so setMethods writes flags for all of them.
                        methodFlags.put(def._name, method_props);
                        String flags = method_props.getProperty("com.sybase.jaguar.method.flags", "");
                        // Flags are normalised to a leading comma with spaces turned into commas,
                        // so "mq ro" becomes ",mq,ro". Each flag then starts with a comma, and the
                        // indexOf(",mq") style tests below match whole flag starts.
                        flags = "," + flags.replace(' ', ',');
                
                        //primary key validation
                        flags = removeFlag("pk", flags);
                        if (def._comment.indexOf("<!-- pk -->") != -1) //explicit
                            flags = ",pk" + flags;
                            
                        //keyset flags
                        flags = removeFlag("ks", flags);
                        if (def._comment.indexOf("<!-- ks -->") != -1)//explicit
                            flags = ",ks" + flags;

                        //resultset flags
                        flags = removeFlag("rs", flags);
                        if (def._comment.indexOf("<!-- rs -->") != -1)//explicit
                            flags = ",rs" + flags;

                        //mq, ro and rl validation
                        if (def._comment.indexOf("<!-- queued -->") != -1 && flags.indexOf(",mq") == -1)//explicit
                            flags = ",mq" + flags;//queued
                        if (def._comment.indexOf("<!-- readonly -->") != -1 && flags.indexOf(",ro") == -1)//explicit
                            flags = ",ro" + flags;//readonly 
                        if (def._comment.indexOf("<!-- onceonly -->") != -1 && flags.indexOf(",rl") == -1)//explicit
                            flags = ",rl" + flags;//onceonly 

                        //request key flags
                        flags = removeFlag("rk", flags);
                        // The rk flag needs rl, and a first parameter in mode 8 whose type is
                        // CtsComponents::RequestKey. A method with no parameters never gets it.
                        if (flags.indexOf(",rl") != -1 && !def._parameters.isEmpty())
                        {
                            ParameterDef param = (ParameterDef)def._parameters.head();
                            if ( param._mode == 8 &&
                                 param._type.globalName().equals("CtsComponents::RequestKey") )
                                flags = ",rk" + flags;//request key
                        }
                        method_props.put("com.sybase.jaguar.method.flags", flags);
                    }
                }
                      
                //remove the methods matching control operations, and regenerate only if any have been removed.
                boolean regenerate = false;           
                // This runs as a separate pass so that every control name is in deferred before
                // any component operation is removed. The remote IDL is regenerated at most once.
                for (int flagIndex = 0; flagIndex < component_one_ways.length; flagIndex++)
                {
                    String key_ = component_one_ways[flagIndex];
                    if (!key_.startsWith("!"))
                    {
                        Definition definition = Definition.namesGet(key_);
                        if (definition != null)
                            if (deferred.get(definition._name.toLowerCase()) != null)
                            {
                                definition.remove();
                                regenerate = true;
                            }
                    }
                }
                if (regenerate)
                    remote_def.generateIDL();  
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
            // This is called even when the loop above failed part way, so only the operations
            // already processed carry flags.
            MethodProps.setMethods(properties, methodFlags);
        }
    }
}
