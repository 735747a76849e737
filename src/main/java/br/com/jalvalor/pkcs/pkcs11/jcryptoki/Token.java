/*
 * Wraps the token in one PKCS#11 slot: it opens per-thread sessions through the slot's
 * CryptokiFunctions, logs users in and out, sets PINs and reads token and mechanism information,
 * and keeps a cached TokenInformation that is cleared when a session is opened, a login is
 * attempted or sessions are closed. Each thread keeps one current Session per token in a
 * ThreadLocal. Every session opened is also recorded in a static table that holds a second Session
 * on the same handle, the opening thread and a WeakReference. Two daemon threads started in the
 * static initializer close these recorded sessions. A per-thread stack, inherited by child
 * threads, marks a token as active through use() and release().
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismListResult;
import br.com.jalvalor.pkcs.pkcs11.GetTokenInfoResult;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionFlags;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionState;
import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.UserType;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.apache.log4j.Category;

/**
 * Represents a PKCS11 token.
 */
public class Token {
	private static final Category log = Category.getInstance( Token.class
	        .getName() );
	/**
	 * Holds the Session handed to this thread; openSession reuses it only while it is open,
	 * belongs to this token and is read-write whenever read-write is requested.
	 */
	private final ThreadLocal<Session> currentSession = new ThreadLocal<Session>();
	private UserType loggedUser;
	private final Slot slot;
	/**
	 * Filled by getUncachedInfo and reset to null by openSession, login and closeAllSessions, so
	 * the next getInfo queries the module again.
	 */
	private TokenInformation cachedInfo;
	/**
	 * Per-thread holder for the stack of active tokens. A holder built from a parent's holder
	 * first shares the parent's Stack with addAll false, and getStack swaps in a private copy on
	 * first use, so a child's pushes and pops never reach its parent's stack. A fresh holder has
	 * its own empty stack and needs no copy.
	 */
	private static class TokenStack {
		private Stack<Token> stack;
		private boolean addAll = false;
		public TokenStack(TokenStack ta){
			this.stack = ta.stack;
		}
		public TokenStack(){
			this.stack = new Stack<Token>();
			this.addAll = true;
		}
		public Stack<Token> getStack(){
		    // a stack inherited from the parent thread is copied on first use
		    if(!addAll){
		        // Locking the shared stack during the copy stops the parent from pushing or
		        // popping halfway through, because use and release lock the same object.
		        synchronized (stack) {
	                Stack<Token> tmpS = new Stack<Token>();
	                tmpS.addAll(stack);
	                stack = tmpS;		            
	            }
		        this.addAll = true;
		    }
		    return stack;
		}
	}
	/**
	 * Maps sessionRef.toString() to Object[]{tracked Session, opening Thread, WeakReference}; the
	 * garbage-collector thread or the finalizer thread removes an entry, whichever reaches it
	 * first.
	 */
	private static Hashtable sessionTable;
	/**
	 * The JVM enqueues each registered WeakReference here once the Session it points to becomes
	 * unreachable.
	 */
	private static ReferenceQueue collectedSessions;
	/**
	 * initialValue gives each thread a new TokenStack; childValue gives a new thread a TokenStack
	 * that wraps its parent's stack until getStack copies it.
	 */
	private static InheritableThreadLocal userStacks;
	static {
	  Thread garbageCollector = new SessionGarbageCollector();
	  garbageCollector.setDaemon( true );
	  garbageCollector.setName(StringTable.INSTANCE.get(137633));
	  garbageCollector.start();
	  // Once a minute this thread walks the table, closes the tracked session of any entry whose
	  // opening thread is no longer alive, and removes each entry whose session is closed, using
	  // the stored reference's string as the key. Exceptions are caught per entry so the rest of
	  // the pass goes on.
	  Thread sessionFinalizer = new Thread(){
	      public void run(){
	          setName(StringTable.INSTANCE.get(137747));
	          while (true) {log.debug(StringTable.INSTANCE.get(137775)+sessionTable.size());
	            try{
	                Enumeration e = sessionTable.elements();
	                Object[]entry;
	                while(e.hasMoreElements()){
	                    entry = (Object[])e.nextElement();
	                    try{
	                        Thread th = (Thread)entry[1];
	                        if(log.isDebugEnabled()){
	                            log.debug(StringTable.INSTANCE.get(137795)+th.getName()+StringTable.INSTANCE.get(137804)+th.isAlive());
	                            log.debug(StringTable.INSTANCE.get(137817)+entry[0]);
	                        }
	                        Session ses = (Session)entry[0];
	                        if(!th.isAlive()&&!ses.isClosed()){
	                            log.debug(StringTable.INSTANCE.get(137828));
	                            ses.close();
	                        }
	                        if (ses.isClosed()){
	                            log.debug(StringTable.INSTANCE.get(137845));
	                            sessionTable.remove(entry[2].toString());
	                            log.debug(StringTable.INSTANCE.get(137863));
	                        }
	                    }catch (Exception ex){
	                    }
	                }
	  log.debug(StringTable.INSTANCE.get(137775)+sessionTable.size());	              
	            }catch (Exception ex){}
	            try{
	                Thread.sleep(60000);
	            } catch (Exception ex) {}
	          }
	        }	      
	    };
	    sessionFinalizer.setDaemon(true);
	    sessionFinalizer.start();
	  sessionTable = new Hashtable();
	  collectedSessions = new ReferenceQueue();
	  userStacks = new InheritableThreadLocal(){
	      public Object initialValue() {
              return new TokenStack();
          }
          public Object childValue(Object parentValue) {
              return new TokenStack((TokenStack)parentValue);
          }
        };
	}
	/**
	 * Blocks on the reference queue and, for each collected WeakReference, removes the entry
	 * stored under the same string key and closes its tracked Session, which shares the handle of
	 * the collected one. A RuntimeException reaching the outer catch is logged and rethrown, which
	 * ends this thread; other exceptions are logged and the loop continues.
	 */
	private static class SessionGarbageCollector extends Thread{public void run(){
		for(;;){
			try{

			 Reference sessionRef = collectedSessions.remove();
			 // The entry may already have been dropped by the finalizer thread; a null entry is
			 // then skipped and the loop continues.
			 Object[] entry = (Object[]) sessionTable.remove(sessionRef.toString());
			 if (entry == null) continue;
			 Session session = (Session) entry[0];
			 try {
			     if (log.isDebugEnabled()){
			         log.debug(StringTable.INSTANCE.get(137686)+session);
			         log.debug(StringTable.INSTANCE.get(137709)+((Thread)entry[1]).getName());
			     }
			     if (!session.isClosed()) session.close();
			     else
			         log.debug(StringTable.INSTANCE.get(137724));
			 }catch (Exception ex){}
			}catch (Exception e){
			 log.error( e.getMessage(), e );
			 // Checked exceptions map to null here and are not rethrown.
			 RuntimeException re = (RuntimeException) ((e instanceof RuntimeException) ?
			 e.fillInStackTrace() : null);
			 if (re != null) throw re;}
			}
		}
	}

	/**
	 * Creates a new token for the given slot.
	 */
	public Token(Slot slot2) {
		slot = slot2;
		License.checkSDKJava();
	}

	/**
	 * Makes this token the active token of the current thread.
	 * The caller should ensure that this method is paired with a call 
	 * to {@link #release()}.
	 */
	public void use(){
	    // Pushing onto this thread's stack makes the newest token active, so nested use calls are
	    // undone in reverse order by release.
	    TokenStack tokens = (TokenStack)userStacks.get();
	    if (tokens==null){	        
	        tokens = new TokenStack();
	        userStacks.set(tokens);
	    }
	    Stack<Token> stack = tokens.getStack();
	    synchronized(stack){
	        stack.push(this);
	    }
	}
	/**
	 * Returns the active token for the current thread.
	 */
	public static Token getCurToken(){
	    TokenStack tokens = (TokenStack)userStacks.get();
	    if (tokens==null){
	        tokens = new TokenStack();
	        userStacks.set(tokens);
	    }
	    Stack<Token> stack = tokens.getStack();
	    // An empty stack gives null instead of letting peek throw.
	    return stack.size()==0?null:stack.peek();
	}
	/**
	 * Releases this token.
	 * This should be paired with an earlier call to {@link #use()}
	 * @throws ReleaseWithoutUseException if used without {@link #use()}
	 */
	public void release() throws ReleaseWithoutUseException{
	    TokenStack tokens = (TokenStack)userStacks.get();
	    if (tokens==null){
	        tokens = new TokenStack();
	        userStacks.set(tokens);
	    }
	    Stack<Token> stack = tokens.getStack();
	    synchronized(stack){
	        // The pop happens before the comparison, so a mismatched release still removes the top
	        // token. Example: with stack [A, B], A.release() pops B, sees B is not A and throws,
	        // leaving [A]. An empty stack throws without popping.
	        if (stack.size()==0 || stack.pop() != this)
	            throw new ReleaseWithoutUseException(StringTable.INSTANCE.get(259152)+this+StringTable.INSTANCE.get(259159)+stack.size());
	    }
	}

	public Slot getSlot( ) {
		return slot;
	}

	/**
	 * Returns the current thread's session of this token, opening a new
	 * session at the module if there is no usable one.
	 */
	public Session openSession( boolean rw ) throws CryptokiException {
        Session currentSession_ = currentSession.get();
		log.debug(this+StringTable.INSTANCE.get(1705)+getTid()+StringTable.INSTANCE.get(259196)+currentSession_);
		// Example: a read-only current session satisfies openSession(false), but openSession(true)
		// falls through and opens a new read-write session.
		if (currentSession_ != null &&
		        !currentSession_.isClosed() &&
		        currentSession_.getToken() == this &&
		        !(rw && !currentSession_.isReadWrite())){
           log.debug(StringTable.INSTANCE.get(1705)+getTid()+StringTable.INSTANCE.get(259228));
		   return currentSession_;
		}
		OpenSessionFlags flags = new OpenSessionFlags();
		if (rw)
			flags.setReadWrite();
		// A failed open throws here, before anything changes, so the existing current session
		// stays in place.
		OpenSessionResult res = getFunctions().openSession(getSlot().getSlotId(), flags);
		if (res.getResult().getValue() != ReturnValue.OK){
			throw new CryptokiException(res.getResult());
		}
		cachedInfo = null;
		// The replaced session is closed only after the new open has succeeded.
		if (currentSession_ != null) {
		    log.debug(StringTable.INSTANCE.get(1705)+getTid()+StringTable.INSTANCE.get(259269));
            currentSession_.close();
		}
        log.debug(StringTable.INSTANCE.get(1705)+getTid()+StringTable.INSTANCE.get(259308));
		Session newSession = new Session(this, res.getHandle(), rw);
		// second instance on the same handle, kept in the table to close the handle once newSession is collected
		Session trackedSession = new Session(this, res.getHandle(), rw);
		if (log.isDebugEnabled()) log.debug(StringTable.INSTANCE.get(259343)+trackedSession);
		// Only newSession, the instance returned to callers, is weakly tracked; trackedSession
		// stays strongly held by the table, so it can still close the handle after callers drop
		// theirs.
		WeakReference sessionRef = new WeakReference(newSession, 
		        collectedSessions);
		sessionTable.put(sessionRef.toString(), new Object[]{trackedSession, Thread.currentThread(), sessionRef});
		currentSession_ = null;
		currentSession.set(currentSession_ = newSession);
		if (log.isDebugEnabled())
		    log.debug(StringTable.INSTANCE.get(1705)+getTid()+StringTable.INSTANCE.get(259369)+currentSession_);
		return currentSession_;
	}
    /**
     * The identity hash of the current thread appears only in debug messages to tell threads apart
     * and need not be unique.
     */
    private static int getTid() {
        Thread curThread = Thread.currentThread();
        log.debug(StringTable.INSTANCE.get(259431)+curThread.getClass().getName());
        return System.identityHashCode(Thread.currentThread());
    }
	/**
	 * Closes all the associated sessions.
	 */
	public void closeAllSessions(){
	    // The module is asked to close every session in the slot first. The walk then closes the
	    // handle of each table entry whose token has the same slot id and leaves the entries in
	    // place. Holding the Hashtable's own lock blocks other threads' puts and removes until the
	    // walk ends.
	    getFunctions().closeAllSessions(slot.getSlotId());
	    synchronized(sessionTable){
	    try{
	    Enumeration e = sessionTable.elements();   
	    Object[]entry;
	    while(e.hasMoreElements()){
	        entry = (Object[])e.nextElement();
	        try{
	        Session ses = (Session)entry[0];
	        if (ses.getToken().getSlot().getSlotId().getId() == slot.getSlotId().getId()){
	        	ses.getHandle().close();
	        }
	        }catch (Exception ex){}
	    }
	    }catch (Exception ex){}
	    }
	    cachedInfo = null;
	}

	/**
	 * Releases allocated resources.
	 */
	public void finalizeLib() throws CryptokiException {
		// Sessions are closed before the library is finalized.
		closeAllSessions();
		slot.getLib().finalizeLib();
	}
	
	public void initialize( char[] pin, String label ) throws
		CryptokiException {
		ReturnValue res =
			getFunctions().initToken(slot.getSlotId(), new String(pin), label);
		if (res.getValue() != ReturnValue.OK)
			throw new CryptokiException( StringTable.INSTANCE.get(259406), res);
	}

	public String getLabel( ) throws CryptokiException {
		TokenInformation info = getInfo();
		return info.getLabel();
	}

	public TokenInformation getUncachedInfo( ) throws CryptokiException {
		GetTokenInfoResult info = getFunctions().getTokenInfo( slot.getSlotId());
		if (info.getResult().getValue() != ReturnValue.OK) throw new CryptokiException(info.getResult());
		// Each call refreshes the cache that getInfo returns afterwards.
		cachedInfo = info.getInfo(); 
		return cachedInfo;
	}
	
	public TokenInformation getInfo( ) throws CryptokiException {
	    if (cachedInfo != null) return cachedInfo;
	    return getUncachedInfo();
	}
	
	/**
	 * Retrieves information about the given mechanism.
	 */
	public MechanismInformation getMechanismInfo( MechanismType mechanismType )
		throws CryptokiException {
		GetMechanismInfoResult res =getFunctions().getMechanismInfo( getSlot().getSlotId(), mechanismType );
		if ((res != null) && (res.getResult().getValue() == ReturnValue.OK))
			return res.getInfo();
		// A null result gives the exception a null return value.
		throw new CryptokiException( StringTable.INSTANCE.get(259449)+res, res != null?res.getResult():null);
	}

	/**
	 * Returns the mechanisms supported by this token.
	 */
	public MechanismSet getMechanisms( ) throws CryptokiException {
		GetMechanismListResult res =
			getFunctions().getMechanismList( slot.getSlotId());
		if (res.getResult().getValue() != ReturnValue.OK) throw new CryptokiException(res.getResult());
		return new MechanismSet(res.getMechanisms());
	}

	public ObjectStore getObjectStore( ) {
		return new ObjectStore( this );
	}

	public boolean isRemoved( ) {
		return !slot.isTokenPresent();
	}

	private void login( UserType userType, char[] pin, boolean readWrite ) throws
		CryptokiException {
		
		// A userType whose number equals UserType.USER_SO forces a read-write session whatever the
		// caller passed.
		if (userType.getNum() == UserType.USER_SO) // security officer login uses a read-write session
			readWrite = true;
		Session session = openSession( readWrite );
		
		String ps = null;
		if (pin != null) ps =  new String( pin );
		ReturnValue res = getFunctions().login( session.getHandle(), userType,
			ps);
		// The cache is cleared before the result is checked, so the info is fetched again even
		// after a failed login.
		cachedInfo = null; // invalidate cached token info
        if (res.getValue() != ReturnValue.OK)
            throw new CryptokiException(res);
		// loggedUser is set only after a successful login.
		loggedUser = userType;

	}

	/**
	 * Logs this session as security officer. Requires too an readwrite session.
	 */
	public void loginSo( char[] pin ) throws CryptokiException {
		login( UserType.SYSTEM_OPERATOR, pin, true );
	}

	/**
	 * Logs this session as normal user.
	 */
	public void loginUser( char[] pin ) throws CryptokiException {
		login( UserType.USER, pin, false );
	}

	/**
	 * Changes the PIN.
	 */
	public void setPIN( char[] oldPin, char[] newPin ) throws CryptokiException {
	    Session session = openSession( true );
	    ReturnValue res = getFunctions().setPIN( session.getHandle(),
		    new String( oldPin ), new String(newPin) );
	    if (res.getValue() != ReturnValue.OK)
	        throw new CryptokiException( res );  
	}

	/**
	 * Logs out.
	 */
	public void logout( ) throws CryptokiException {
		// Any current session of this token is reused, and it is closed after the logout call.
		Session session = openSession( false );
		getFunctions().logout( session.getHandle() );
		loggedUser = null;
		session.close();
	}

    public CryptokiFunctions getFunctions(){
        return slot.getFunctions();
    }

    public boolean isLoggedUser( ) throws CryptokiException {
        Session session = openSession( false );
        SessionState state = session.getInfo().getState();
        // True for either a normal-user or a security-officer login state; opening a session may
        // be a side effect of the check.
        return (state.isLoggedUser() || state.isLoggedSo());
    }

    /**
     * Inits the normal user PIN.
     */
    public void initPIN(char[] pin) throws CryptokiException {
        // Setting the user PIN goes through a read-write session.
        Session session = openSession(true);
        ReturnValue res = getFunctions().initPIN(
            session.getHandle(),
            new String(pin)
        );
        if (res.getValue() != ReturnValue.OK)
            throw new CryptokiException(
                StringTable.INSTANCE.get(137663), res
            );

    }

}
