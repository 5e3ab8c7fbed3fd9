package com.seldevik.hydrate.cli.audit;

import com.amazonaws.util.EC2MetadataUtils;
import com.seldevik.hydrate.audit.sdk.model.Metadata;
import com.seldevik.hydrate.audit.sdk.model.enums.Action;
import com.seldevik.hydrate.audit.sdk.model.enums.UserType;
import com.seldevik.hydrate.audit.sdk.service.HydrateAudit;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Cli.java
 * 
 * This is the cli used for accessing the audit component of the hydrate 
 */
public class Cli 
{
	@HydrateLog(Cli.class)
	private HydrateLogger logger;
	
	/**
	 * Injected by the Spring context; parse needs both this and the logger set.
	 */
	@Autowired
	HydrateAudit audit;
	private String[] args = null;
	private Options options = new Options();

	public Cli() 
	{
		options = new Options();
	}

	/**
	 * 
	 * init
	 * 
	 * Intialize the options for the command line client
	 * 
	 * @param args
	 */
	public void init(final String[] args) 
	{
		this.args = args;

		// Options take one leading dash, e.g. -huuid <id> -utype USER -action GET_FILES -name
		// reporter -metadata.
		options.addOption("h", 			false, 	"Show help");
		options.addOption("huuid", 		true, 	"set Hydrate UUID");
		// Values must match enum constant names exactly; valueOf otherwise throws
		// IllegalArgumentException, which parse does not catch.
		options.addOption("utype", 		true, 	"set user type [AWS_USER|USER|LAMBDA_FUNCTION|EC2_INSTANCE|TEST");
		options.addOption("name", 		true, 	"set the user name");
		options.addOption("action", 	true, 	"set action [INVOKE_API|RETRIEVE_CAM_MODEL|DECRYPT_CAM_MODEL|INVOKE_ORTHO_REC|TRANSACTION_RELEASED|GET_FILES|UUID_GENERATED]");
		// Takes no value; its presence alone switches to EC2 metadata.
		options.addOption("metadata", 	false, 	"get metadata from the Ec2 instance to perform the audit");
	}

	/**
	 * 
	 * parse
	 * 
	 * Uses the input arguments and creates the audit request and sends it to the external api
	 * 
	 * @throws Exception
	 */
	public void parse() throws Exception
	{
		CommandLineParser parser = new BasicParser();
		CommandLine cmd = null;

		try 
		{
			// Unknown options and options missing their value raise a ParseException, handled
			// below.
			cmd = parser.parse(options, this.args);
			// if any one of the mandatory fields is missing, only the requirement is logged
			if (!cmd.hasOption("huuid") 
					| !cmd.hasOption("utype") 
					| !cmd.hasOption("action") 
					| !cmd.hasOption("name")) 
			{		
				// Only logs; nothing is sent and parse returns normally.
				logger.info("the arguments 'huuid','utype','action' and 'name' are required");
			}
			// if metadata is requested, the audit request carries the EC2 instance metadata
			else if (cmd.hasOption("metadata")) 
			{
				logger.info("setting metadata for auditing...");
				audit.performAudit(
						cmd.getOptionValue("huuid"), 
						Action.valueOf(cmd.getOptionValue("action")),
						UserType.valueOf(cmd.getOptionValue("utype")),
						cmd.getOptionValue("name"), 
						getInstanceMetadata()
				);
			} 
			else 
			{
				// Without -metadata an empty Metadata is sent, so the validator's non-null
				// metadata check still passes.
				audit.performAudit(
						cmd.getOptionValue("huuid"), 
						Action.valueOf(cmd.getOptionValue("action")),
						UserType.valueOf(cmd.getOptionValue("utype")),
						cmd.getOptionValue("name"), 
						new Metadata()
				);
			}
		} 
		catch(ParseException ex) 
		{
			// help() then exits the JVM with status 0.
			logger.error("Failed to parse command line properties");
			help();
		}
	}

	/**
	 * 
	 * help
	 * 
	 * Lists the different options provided in this cli
	 * 
	 */
	private void help() 
	{
		HelpFormatter formater = new HelpFormatter();
		formater.printHelp("Main", options);
		// Terminates the JVM, so nothing after help() in the caller runs.
		System.exit(0);
	}
	
	/**
	 * 
	 * getInstanceMetadata
	 * 
	 * This function is used to get the metadata from EC2 instance, if the application is running within the EC2 instance
	 * 
	 * @return Metadata
	 */
	private Object getInstanceMetadata()
	{
		Metadata metadata = new Metadata();
		List<String> contextMetadata = new ArrayList<>();
		// Values come from the EC2 instance metadata service, so this only yields data on an EC2
		// instance.
		contextMetadata.add("macAddress - " + EC2MetadataUtils.getMacAddress());
		contextMetadata.add("InstanceId - " + EC2MetadataUtils.getInstanceId());
		contextMetadata.add("InstanceInfo - " + EC2MetadataUtils.getInstanceInfo());
		contextMetadata.add("LocalHostName - " + EC2MetadataUtils.getLocalHostName());
		contextMetadata.add("UserData - " + EC2MetadataUtils.getUserData());
		metadata.setMetadata(contextMetadata);
		
		return metadata;
	}
}
